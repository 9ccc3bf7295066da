/*
 * Turns a request's text into bytes that hold 6 bits per character, and builds response objects
 * from raw bytes. Digits map to codes 1–10 and lowercase letters to 11–36. Ten punctuation
 * characters use a lookup map that is built lazily on the first pack, and any other character
 * keeps its low six bits.
 */
package wte.server_connection;

import java.util.HashMap;
import java.util.Map;

import regent3000.core.RMathHelper;

public class ServerConnectionDataPacker
{
	/**
	 * Maps a character code to its packed code for the punctuation that has no range rule. It
	 * stays null until the first packData call fills it.
	 */
	private static Map<Integer, Integer> unpackedToPacked;

	// Public methods
	public static byte[] packRequest(RequestParams request)
	{
		return packData(request.pack());
	}

	public static ResponseData unpackResponse(byte[] response)
	{
		return new ResponseData(response);
	}

	// Private methods
	private static byte[] packData(String dataToPack)
	{
		initializeMaps();

		// Every character is turned into a 6-bit code, the codes are written into the bytes one after another
		byte[] packedData = new byte[dataToPack.length() * 3 / 4 + 1];
		int packedDataIndex = 0;
		byte packedByte = 0;
		// Holds how many low bits of the current code spill into the next byte; -2 means a new
		// byte starts and the code fills its top six bits. It cycles -2, 4, 2, 0, so "12" (codes
		// 2, 3) packs to bytes 8 and 48.
		int bitOffset = -2;
		for (int i = 0; i < dataToPack.length(); ++i)
		{
			int unpackedCode = (int)dataToPack.charAt(i);

			int packedCode;

			// Digits
			if ((unpackedCode >= '0') && (unpackedCode <= '9'))
			{
				packedCode = unpackedCode - '0' + 1;
			}

			// Small letters
			else if ((unpackedCode >= 'a') && (unpackedCode <= 'z'))
			{
				packedCode = unpackedCode + 11 - 'a';
			}

			// Other symbols
			else if (unpackedToPacked.containsKey(unpackedCode))
			{
				packedCode = unpackedToPacked.get(unpackedCode);
			}
			else
			{
				// Characters outside every rule keep only their low six bits, so they can share a
				// code with a mapped character.
				packedCode = unpackedCode % 64;
			}

			if (bitOffset == -2)
			{
				packedByte = (byte)(packedCode << 2);
			}
			else
			{
				packedData[packedDataIndex] = (byte)(packedByte + (packedCode >> bitOffset));

				packedByte = (byte)((packedCode % RMathHelper.pow(2, bitOffset)) << (8 - bitOffset));

				++packedDataIndex;
			}

			bitOffset += 6;
			if (bitOffset >= 6)
			{
				bitOffset -= 8;
			}
		}

		// Writes the partial byte left after the last character; after a full group of four it is
		// 0.
		packedData[packedDataIndex] = packedByte;

		return packedData;
	}

	private static void initializeMaps()
	{
		// Do not init if already initialized
		if (unpackedToPacked != null) {return;}
		
		{
			unpackedToPacked = new HashMap<Integer, Integer>();
			
			// Packed | Unpacked
			//  &       |   #   |
			//  '       |   %   |
			//  (       |   ,   |
			//  )       |   :   |
			//  *       |   ;   |
			//  +       |   _   |
			//  ,       |   -   |
			//  -       |   .   |
			//  .       |   =   |
			//  /       |   &   |
			
			addPackPair(38, 35);
			addPackPair(39, 37);
			addPackPair(40, 44);
			addPackPair(41, 58);
			addPackPair(42, 59);
			addPackPair(43, 95);
			addPackPair(44, 45);
			addPackPair(45, 46);
			addPackPair(46, 61);
			addPackPair(47, 38);
		}
	}
	
	private static void addPackPair(int packed, int unpacked)
	{
		// The map is keyed by the source character, which is the reverse of the argument order.
		unpackedToPacked.put(unpacked, packed);
	}
}

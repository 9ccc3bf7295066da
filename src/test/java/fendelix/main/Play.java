package fendelix.main;

import android.view.KeyEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs FendeLix against the stand-in, driven by a session script.
 * {@code mvn -q test -Dtest=Play -Dplay=path/session.play}; the normal test run leaves it out (its
 * name matches none of surefire's default includes). Script lines: server FILE (starts the
 * stand-in with that responses file, relative to the script, and the game), wait MS, tap X Y,
 * drag X1 Y1 X2 Y2, key NAME (an Android KEYCODE_ name without the prefix, e.g. DPAD_CENTER,
 * MENU, BACK), type TEXT|TEXT..., ok, cancel, shot NAME. "#" starts a comment line. Frames go to
 * target/play/NAME.png, the stand-in's request log to target/play/requests.log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class Play {
    private static final File OUTPUT = new File("target/play");

    @Test
    public void play() throws Exception {
        String scriptPath = System.getProperty("play");
        if (scriptPath == null) {
            throw new IllegalArgumentException("usage: mvn -q test -Dtest=Play -Dplay=path/session.play");
        }
        Path script = Path.of(scriptPath).toAbsolutePath();
        List<String> lines = Files.readAllLines(script, StandardCharsets.UTF_8);
        OUTPUT.mkdirs();
        GameHarness harness = null;
        try (Writer requestLog = new FileWriter(new File(OUTPUT, "requests.log"), StandardCharsets.UTF_8)) {
            try {
                for (int index = 0; index < lines.size(); index++) {
                    String line = lines.get(index).trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("play: " + line);
                    String[] words = line.split("\\s+", 2);
                    String argument = words.length > 1 ? words[1] : "";
                    if (words[0].equals("server") && harness == null) {
                        String responses = Files.readString(script.resolveSibling(argument), StandardCharsets.UTF_8);
                        harness = new GameHarness(responses, requestLog);
                    } else if (harness == null) {
                        throw new IllegalArgumentException("line " + (index + 1) + ": the script starts with server FILE");
                    } else {
                        perform(harness, words[0], argument, index + 1);
                    }
                }
            } finally {
                if (harness != null) {
                    harness.close();
                }
            }
        }
    }

    private static void perform(GameHarness harness, String command, String argument, int lineNumber)
            throws Exception {
        String[] values = argument.split("\\s+");
        switch (command) {
            case "wait":
                harness.run(Long.parseLong(argument));
                break;
            case "tap":
                harness.tap(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
                break;
            case "drag":
                harness.drag(Integer.parseInt(values[0]), Integer.parseInt(values[1]),
                        Integer.parseInt(values[2]), Integer.parseInt(values[3]));
                break;
            case "key":
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + argument);
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    throw new IllegalArgumentException("line " + lineNumber + ": no key " + argument);
                }
                harness.key(keyCode);
                break;
            case "type":
                harness.type(argument.split("\\|", -1));
                break;
            case "ok":
                harness.ok();
                break;
            case "cancel":
                harness.cancel();
                break;
            case "shot":
                harness.shot(new File(OUTPUT, argument + ".png").getPath());
                break;
            default:
                throw new IllegalArgumentException("line " + lineNumber + ": unknown command " + command);
        }
    }
}

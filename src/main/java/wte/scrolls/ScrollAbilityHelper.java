/*
 * Maps six ability codes, each a distinct power of two from 1 to 32, to display names and images.
 * Both maps are filled on the first name or image lookup. Any code without an entry, such as the
 * combined value 3, yields an empty string or null.
 */
package wte.scrolls;

import regent3000.application.RImage;
import regent3000.core.RHashMap;

import wte.common.Images;

public class ScrollAbilityHelper
{
    /**
     * getAll returns this array itself, so a caller that writes into it changes it for every later
     * caller.
     */
    private static final int[] ALL_ABILITIES = new int[] {
        1,
        2,
        4,
        8,
        16,
        32
    };

    private static final RHashMap abilityToName = new RHashMap();
    private static final RHashMap abilityToImage = new RHashMap();

    public static int[] getAll()
    {
        return ALL_ABILITIES;
    }

    public static String getName(int ability)
    {
        initNames();
        return abilityToName.containsKey(ability)
            ? (String)abilityToName.get(ability)
            : "";
    }

    public static RImage getImage(int ability)
    {
        initImages();
        return abilityToImage.containsKey(ability)
            ? (RImage)abilityToImage.get(ability)
            : null;
    }

    private static void initNames()
    {
        // A non-empty map means it was already filled, so every call after the first returns here.
        if (!abilityToName.isEmpty())
            return;

        abilityToName.add(1, "Атака");
        abilityToName.add(2, "Защита");
        abilityToName.add(4, "Макс. хп");
        abilityToName.add(8, "Реген. хп");
        abilityToName.add(16, "Сопротивление");
        abilityToName.add(32, "Вампиризм");
    }

    private static void initImages()
    {
        if (!abilityToImage.isEmpty())
            return;

        abilityToImage.add(1, Images.attack);
        abilityToImage.add(2, Images.defense);
        abilityToImage.add(4, Images.hp);
        abilityToImage.add(8, Images.regenHp);
        abilityToImage.add(16, Images.resistance);
        abilityToImage.add(32, Images.vampirism);
    }
}

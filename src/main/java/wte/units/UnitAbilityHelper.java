/*
 * Turns one ability bit into its description or icon: descriptions by position in the
 * display-order array, icons by bit number. getDescription finds that position with a linear scan,
 * so both arrays must stay in step.
 */
package wte.units;

import regent3000.application.RImage;

import wte.common.Images;

/**
 * Ability bits in display order, with their descriptions and images.
 */
public class UnitAbilityHelper {
    /**
     * 4096 comes first, then the bits 1 to 2048 in rising order, 13 entries in all.
     */
    private static final int[] ALL_ABILITIES = {
        4096, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048
    };

    /**
     * Entry i describes ALL_ABILITIES[i], so change both arrays together.
     */
    private static final String[] DESCRIPTIONS = {
        "Нападение: атакует юнитов, оказавшихся рядом",
        "Стрельба: атакует без ответного удара",
        "Ярость: атака растёт, когда здоровье на исходе",
        "Магия: атака не ослабляется защитой цели",
        "Регенерация: здоровье восстанавливается каждый ход",
        "Стойкость: ослабляет действие дебаффов",
        "Лечение: восстанавливает здоровье своим юнитам",
        "Охота: позволяет выбрать цель на клетке",
        "Удар по площади: ранит всех юнитов на клетке цели",
        "Вампиризм: часть урона возвращается здоровьем",
        "Устрашение: снижает атаку цели",
        "Усиление: накладывает бафф на своего юнита",
        "Блок урона: часть урона не проходит",
    };

    public static int[] getAll() {
        // Returns the shared array, not a copy.
        return ALL_ABILITIES;
    }

    /**
     * Images.abilities is indexed by bit number, e.g. ability 32 is abilities[5].
     */
    public static RImage getImage(int ability) {
        return Images.abilities[Integer.numberOfTrailingZeros(ability)];
    }

    public static String getDescription(int ability) {
        return DESCRIPTIONS[getIndex(ability)];
    }

    /**
     * The ability must be one of getAll.
     */
    private static int getIndex(int ability) {
        int index = 0;
        // An unlisted value runs off the end and throws ArrayIndexOutOfBoundsException; 4096 stops
        // at index 0 and 1 stops at index 1.
        while (ALL_ABILITIES[index] != ability) {
            index++;
        }
        return index;
    }
}

/*
 * Fills a caller-supplied Hashtable with a fixed mapping from int keys to small int values, and
 * keeps no state of its own. Keys come in groups: a small base key, often mapped to 0, plus larger
 * keys that each equal a multiple of 65536 added to a base that is also in the table. Entries go
 * in with put, so repeated calls give the same contents and other keys already in the table are
 * left alone.
 */
package com.Dalrarel.VCI.Hardware;

import java.util.Hashtable;

/**
 * Has no fields, and loadCodes is static, so no instance is needed to fill a table.
 */
public class CodeTable implements HardwareListener {
    /**
     * A null table fails with NullPointerException on the first put, and keys already present take
     * the values set here. Whether an entry is boxed with new Integer or Integer.valueOf makes no
     * difference to lookups, since Hashtable compares Integer keys by value.
     */
    public static void loadCodes(Hashtable<Integer, Integer> codes) {
        // Example of the key pattern: 6 maps to 0, and 65542, 131078 and 196614 are 6 plus 1, 2
        // and 3 times 65536 and map to 1, 2 and 3.
        codes.put(new Integer(6), new Integer(0));
        codes.put(new Integer(65542), Integer.valueOf(1));
        codes.put(new Integer(131078), Integer.valueOf(2));
        codes.put(new Integer(196614), Integer.valueOf(3));
        codes.put(new Integer(7), new Integer(0));
        // Entries are not sorted by base: 458759 is 7 × 65536 + 7, while 196615 pairs with 7 and
        // 458758 with 6.
        codes.put(new Integer(458759), Integer.valueOf(7));
        codes.put(new Integer(196615), Integer.valueOf(3));
        codes.put(new Integer(458758), Integer.valueOf(7));
        codes.put(new Integer(8), new Integer(0));
        // Some base keys map to a non-zero value themselves: 9 and 10 both map to 9, and 655369,
        // which is 10 × 65536 + 9, maps to 10.
        codes.put(new Integer(9), Integer.valueOf(9));
        codes.put(new Integer(655369), Integer.valueOf(10));
        codes.put(new Integer(10), Integer.valueOf(9));
        codes.put(new Integer(11), new Integer(0));
        // Keys 734 to 739 form a run with no larger companion keys: 734 maps to 0, and 735 to 739
        // map to 13, 5, 12, 18 and 16 in key order.
        codes.put(new Integer(734), new Integer(0));
        codes.put(new Integer(737), Integer.valueOf(12));
        codes.put(new Integer(735), Integer.valueOf(13));
        codes.put(new Integer(736), Integer.valueOf(5));
        codes.put(new Integer(738), Integer.valueOf(18));
        codes.put(new Integer(739), Integer.valueOf(16));
        codes.put(new Integer(1), new Integer(0));
        codes.put(new Integer(65537), Integer.valueOf(1));
        codes.put(new Integer(131073), Integer.valueOf(2));
        codes.put(new Integer(196609), Integer.valueOf(3));
        codes.put(new Integer(15), new Integer(0));
        codes.put(new Integer(458767), Integer.valueOf(7));
        codes.put(new Integer(19), Integer.valueOf(14));
        codes.put(new Integer(20), new Integer(0));
        codes.put(new Integer(458772), Integer.valueOf(7));
        codes.put(new Integer(25), new Integer(0));
        codes.put(new Integer(458777), Integer.valueOf(7));
        codes.put(new Integer(21), new Integer(0));
        codes.put(new Integer(458773), Integer.valueOf(7));
        codes.put(new Integer(23), new Integer(0));
        codes.put(new Integer(458775), Integer.valueOf(7));
        codes.put(new Integer(24), new Integer(0));
        codes.put(new Integer(458776), Integer.valueOf(7));
        codes.put(new Integer(36), new Integer(0));
        codes.put(new Integer(458788), Integer.valueOf(7));
        codes.put(new Integer(22), Integer.valueOf(15));
        codes.put(new Integer(13), Integer.valueOf(12));
        codes.put(new Integer(27), Integer.valueOf(16));
        codes.put(new Integer(28), Integer.valueOf(12));
        codes.put(new Integer(2), Integer.valueOf(5));
        // Each key of the form 17 × 65536 + base pairs with a base that maps to 5, here 2, and
        // later 30, 39, 41, 42, 56, 57, 60 and 73.
        codes.put(Integer.valueOf(1114114), Integer.valueOf(17));
        codes.put(new Integer(29), new Integer(0));
        codes.put(new Integer(458781), Integer.valueOf(7));
        codes.put(new Integer(30), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114142), Integer.valueOf(17));
        codes.put(new Integer(37), new Integer(0));
        codes.put(new Integer(458789), Integer.valueOf(7));
        codes.put(new Integer(196645), Integer.valueOf(3));
        codes.put(new Integer(38), new Integer(0));
        codes.put(new Integer(458790), Integer.valueOf(7));
        codes.put(new Integer(39), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114151), Integer.valueOf(17));
        codes.put(new Integer(40), Integer.valueOf(19));
        codes.put(new Integer(41), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114153), Integer.valueOf(17));
        codes.put(new Integer(42), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114154), Integer.valueOf(17));
        codes.put(new Integer(43), Integer.valueOf(20));
        codes.put(new Integer(44), new Integer(0));
        codes.put(new Integer(45), new Integer(0));
        codes.put(new Integer(46), new Integer(0));
        codes.put(new Integer(47), new Integer(0));
        // Keys 43 to 52 have no larger companions, and several share a value, such as 50 and 52
        // both mapping to 21.
        codes.put(new Integer(48), Integer.valueOf(17));
        codes.put(new Integer(49), Integer.valueOf(13));
        codes.put(new Integer(50), Integer.valueOf(21));
        codes.put(new Integer(51), Integer.valueOf(22));
        codes.put(new Integer(52), Integer.valueOf(21));
        codes.put(new Integer(53), Integer.valueOf(9));
        // 131125 is 2 × 65536 + 53 but maps to 10, so a value cannot be worked out from a key's
        // high part and has to be read from the table.
        codes.put(new Integer(131125), Integer.valueOf(10));
        codes.put(new Integer(54), new Integer(0));
        codes.put(new Integer(458806), Integer.valueOf(7));
        codes.put(new Integer(196662), Integer.valueOf(3));
        codes.put(new Integer(55), new Integer(0));
        codes.put(new Integer(458807), Integer.valueOf(7));
        codes.put(new Integer(56), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114168), Integer.valueOf(17));
        codes.put(new Integer(57), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114169), Integer.valueOf(17));
        codes.put(new Integer(58), new Integer(0));
        codes.put(new Integer(458810), Integer.valueOf(7));
        codes.put(new Integer(59), new Integer(0));
        codes.put(new Integer(458811), Integer.valueOf(7));
        codes.put(new Integer(60), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114172), Integer.valueOf(17));
        codes.put(new Integer(16), new Integer(0));
        codes.put(new Integer(131088), Integer.valueOf(2));
        codes.put(new Integer(17), new Integer(0));
        codes.put(new Integer(131089), Integer.valueOf(2));
        codes.put(new Integer(61), new Integer(0));
        codes.put(new Integer(458813), Integer.valueOf(7));
        codes.put(new Integer(62), new Integer(0));
        codes.put(new Integer(458814), Integer.valueOf(7));
        codes.put(new Integer(63), new Integer(0));
        codes.put(new Integer(458815), Integer.valueOf(7));
        codes.put(new Integer(64), new Integer(0));
        codes.put(new Integer(458816), Integer.valueOf(7));
        codes.put(new Integer(65), new Integer(0));
        codes.put(new Integer(458817), Integer.valueOf(7));
        codes.put(new Integer(66), new Integer(0));
        codes.put(new Integer(458818), Integer.valueOf(7));
        codes.put(new Integer(67), new Integer(0));
        codes.put(new Integer(458819), Integer.valueOf(7));
        codes.put(new Integer(69), new Integer(0));
        codes.put(new Integer(131141), Integer.valueOf(2));
        // Base 69 has two companions with different multipliers: 131141 maps to 2 and 1507397,
        // which is 23 × 65536 + 69, maps to 23.
        codes.put(Integer.valueOf(1507397), Integer.valueOf(23));
        codes.put(new Integer(70), new Integer(0));
        codes.put(new Integer(131142), Integer.valueOf(2));
        codes.put(new Integer(12), new Integer(0));
        // 720908 is 11 × 65536 + 12 and maps to 11, while 12 itself maps to 0.
        codes.put(Integer.valueOf(720908), Integer.valueOf(11));
        codes.put(new Integer(71), new Integer(0));
        codes.put(new Integer(458823), Integer.valueOf(7));
        codes.put(new Integer(72), Integer.valueOf(9));
        codes.put(new Integer(655432), Integer.valueOf(10));
        codes.put(new Integer(73), Integer.valueOf(5));
        codes.put(Integer.valueOf(1114185), Integer.valueOf(17));
        codes.put(new Integer(74), new Integer(0));
        codes.put(new Integer(458826), Integer.valueOf(7));
        codes.put(new Integer(75), new Integer(0));
        codes.put(new Integer(458827), Integer.valueOf(7));
        codes.put(new Integer(76), new Integer(0));
        codes.put(new Integer(458828), Integer.valueOf(7));
        codes.put(new Integer(77), new Integer(0));
        codes.put(new Integer(458829), Integer.valueOf(7));
    }
}

/*
 * A contract for objects that take Catalog events, report a name and an int mode, release what
 * they hold and add themselves under a Swing DefaultMutableTreeNode. It also carries a large set
 * of int and String constants that any implementing class can use by simple name. Every field here
 * is a compile-time constant, so the compiler copies its value into each class that uses it, and
 * changing a value means recompiling those classes too. Several groups reuse the same small
 * numbers, so a bare int does not show which group it came from.
 */
package com.Dalrarel.core;

import com.Dalrarel.b.fileformat.Catalog;

import javax.swing.tree.DefaultMutableTreeNode;

public interface EcuDataHandler 
{
	/**
	 * A fixed string key. Code that compares against it must match it exactly, case included.
	 */
	public final static String INVALID_DATA_KEY = "_S_MachineName_InvalidData";

	/**
	 * A one-character comma string, used where values are joined into or split out of a single
	 * text.
	 */
	public final static String SEPARATOR = ",";

	/**
	 * RESULT_0 to RESULT_10 run without gaps from 0 to 10, and each value equals its suffix.
	 */
	public final static int RESULT_0 = 0;
	public final static int RESULT_1 = 1;
	public final static int RESULT_2 = 2;
	public final static int RESULT_3 = 3;
	public final static int RESULT_4 = 4;
	public final static int RESULT_5 = 5;
	public final static int RESULT_6 = 6;
	public final static int RESULT_7 = 7;
	public final static int RESULT_8 = 8;
	public final static int RESULT_9 = 9;
	public final static int RESULT_10 = 10;
	/**
	 * STATE_0 to STATE_2 are 0, 1 and 2. They overlap with the first RESULT_, OPTION_, LEVEL_,
	 * MODE_ and CODE_ values, so keep comparisons within one group.
	 */
	public final static int STATE_0 = 0;
	public final static int STATE_1 = 1;
	public final static int STATE_2 = 2;
	
	/**
	 * FLAG_4, FLAG_16 and FLAG_32 are each a single bit, 4, 16 and 32. They can be combined with |
	 * without overlapping: FLAG_4 | FLAG_32 is 36, and (36 & FLAG_16) is 0.
	 */
	public final static int FLAG_4 = 4;
	
	public final static int FLAG_16 = 16;
	public final static int FLAG_32 = 32;
		
	/**
	 * OPTION_ has 0 and 1, LEVEL_ runs 0 to 5 and MODE_ runs 0 to 2, each value equal to its
	 * suffix.
	 */
	public final static int OPTION_0 = 0;
	public final static int OPTION_1 = 1;
	public final static int LEVEL_0 = 0;	
	public final static int LEVEL_1 = 1;
	public final static int LEVEL_2 = 2;
	public final static int LEVEL_3 = 3;
	public final static int LEVEL_4 = 4;
	public final static int LEVEL_5 = 5;
	public final static int MODE_0 = 0;
	public final static int MODE_1 = 1;
	public final static int MODE_2 = 2;
	/**
	 * MASK_1, MASK_2 and MASK_4 are the three lowest single bits. FLAG_4 shares the value 4 with
	 * MASK_4.
	 */
	public final static int MASK_1 = 1;
	public final static int MASK_2 = 2;
	public final static int MASK_4 = 4;
	/**
	 * 0xFF covers the low eight bits, so it includes all three masks above. Any CODE_ value (0 to
	 * 191) masked with it comes back unchanged.
	 */
	public final static int MASK_ALL = 0xFF;
	/**
	 * CODE_0 to CODE_191 cover every int from 0 to 191 in order, and each value equals its suffix.
	 * All of them fit in an unsigned byte.
	 */
	public final static int CODE_0 = 0;
	public final static int CODE_1 = 1;
	public final static int CODE_2 = 2;
	public final static int CODE_3 = 3;
	public final static int CODE_4 = 4;
	public final static int CODE_5 = 5;
	public final static int CODE_6 = 6;
	public final static int CODE_7 = 7;
	public final static int CODE_8 = 8;
	public final static int CODE_9 = 9;
	public final static int CODE_10 = 10;
	public final static int CODE_11 = 11;
	public final static int CODE_12 = 12;
	public final static int CODE_13 = 13;
	public final static int CODE_14 = 14;
	public final static int CODE_15 = 15;
	public final static int CODE_16 = 16;
	public final static int CODE_17 = 17;
	public final static int CODE_18 = 18;
	public final static int CODE_19 = 19;
	public final static int CODE_20 = 20;
	public final static int CODE_21 = 21;
	public final static int CODE_22 = 22;
	public final static int CODE_23 = 23;
	public final static int CODE_24 = 24;
	public final static int CODE_25 = 25;
	public final static int CODE_26 = 26;
	public final static int CODE_27 = 27;
	public final static int CODE_28 = 28;
	public final static int CODE_29 = 29;
	public final static int CODE_30 = 30;
	public final static int CODE_31 = 31;
	public final static int CODE_32 = 32;
	public final static int CODE_33 = 33;
	public final static int CODE_34 = 34;
	public final static int CODE_35 = 35;
	public final static int CODE_36 = 36;
	public final static int CODE_37 = 37;
	public final static int CODE_38 = 38;
	public final static int CODE_39 = 39;
	public final static int CODE_40 = 40;
	public final static int CODE_41 = 41;
	public final static int CODE_42 = 42;
	public final static int CODE_43 = 43;
	public final static int CODE_44 = 44;
	public final static int CODE_45 = 45;
	public final static int CODE_46 = 46;
	public final static int CODE_47 = 47;
	public final static int CODE_48 = 48;
	public final static int CODE_49 = 49;
	public final static int CODE_50 = 50;
	public final static int CODE_51 = 51;
	public final static int CODE_52 = 52;
	public final static int CODE_53 = 53;
	public final static int CODE_54 = 54;
	public final static int CODE_55 = 55;
	public final static int CODE_56 = 56;
	public final static int CODE_57 = 57;
	public final static int CODE_58 = 58;
	public final static int CODE_59 = 59;
	public final static int CODE_60 = 60;
	public final static int CODE_61 = 61;
	public final static int CODE_62 = 62;
	public final static int CODE_63 = 63;
	public final static int CODE_64 = 64;
	public final static int CODE_65 = 65;
	public final static int CODE_66 = 66;
	public final static int CODE_67 = 67;
	public final static int CODE_68 = 68;
	public final static int CODE_69 = 69;
	public final static int CODE_70 = 70;
	public final static int CODE_71 = 71;
	public final static int CODE_72 = 72;
	public final static int CODE_73 = 73;
	public final static int CODE_74 = 74;
	public final static int CODE_75 = 75;
	public final static int CODE_76 = 76;
	public final static int CODE_77 = 77;
	public final static int CODE_78 = 78;
	public final static int CODE_79 = 79;
	public final static int CODE_80 = 80;
	public final static int CODE_81 = 81;
	public final static int CODE_82 = 82;
	public final static int CODE_83 = 83;
	public final static int CODE_84 = 84;
	public final static int CODE_85 = 85;
	public final static int CODE_86 = 86;
	public final static int CODE_87 = 87;
	public final static int CODE_88 = 88;
	public final static int CODE_89 = 89;
	public final static int CODE_90 = 90;
	public final static int CODE_91 = 91;
	public final static int CODE_92 = 92;
	public final static int CODE_93 = 93;
	public final static int CODE_94 = 94;
	public final static int CODE_95 = 95;
	public final static int CODE_96 = 96;
	public final static int CODE_97 = 97;
	public final static int CODE_98 = 98;
	public final static int CODE_99 = 99;
	public final static int CODE_100 = 100;
	public final static int CODE_101 = 101;
	public final static int CODE_102 = 102;
	public final static int CODE_103 = 103;
	public final static int CODE_104 = 104;
	public final static int CODE_105 = 105;
	public final static int CODE_106 = 106;
	public final static int CODE_107 = 107;
	public final static int CODE_108 = 108;
	public final static int CODE_109 = 109;
	public final static int CODE_110 = 110;
	public final static int CODE_111 = 111;
	public final static int CODE_112 = 112;
    /**
     * CODE_112_ALT has the same value as CODE_112, so a switch cannot use both as case labels,
     * because Java rejects duplicate case constants. A test against either one matches the other
     * as well.
     */
    public final static int CODE_112_ALT = 112;
	public final static int CODE_113 = 113;
    public final static int CODE_114 = 114;
	public final static int CODE_115 = 115;
	public final static int CODE_116 = 116;
	public final static int CODE_117 = 117;
	public final static int CODE_118 = 118;
	public final static int CODE_119 = 119;
	public final static int CODE_120 = 120;
	public final static int CODE_121 = 121;
	public final static int CODE_122 = 122;
	public final static int CODE_123 = 123;
	public final static int CODE_124 = 124;
	public final static int CODE_125 = 125;
	public final static int CODE_126 = 126;
	public final static int CODE_127 = 127;
	public final static int CODE_128 = 128;
	public final static int CODE_129 = 129;
    public final static int CODE_130 = 130;
	public final static int CODE_131 = 131;
    public final static int CODE_132 = 132;
	public final static int CODE_133 = 133;
	public final static int CODE_134 = 134;
	public final static int CODE_135 = 135;
	public final static int CODE_136 = 136;
	public final static int CODE_137 = 137;
	public final static int CODE_138 = 138;
	public final static int CODE_139 = 139;
	public final static int CODE_140 = 140;
	public final static int CODE_141 = 141;
    public final static int CODE_142 = 142;
	public final static int CODE_143 = 143;
	public final static int CODE_144 = 144;
	public final static int CODE_145 = 145;
	public final static int CODE_146 = 146;
	public final static int CODE_147 = 147;
	public final static int CODE_148 = 148;
	public final static int CODE_149 = 149;
	public final static int CODE_150 = 150;
	public final static int CODE_151 = 151;
	public final static int CODE_152 = 152;
	public final static int CODE_153 = 153;
	public final static int CODE_154 = 154;
	public final static int CODE_155 = 155;
	public final static int CODE_156 = 156;
	public final static int CODE_157 = 157;
	public final static int CODE_158 = 158;
	public final static int CODE_159 = 159;
	public final static int CODE_160 = 160;
	public final static int CODE_161 = 161;
	
	public final static int CODE_162 = 162;
	public final static int CODE_163 = 163;
	public final static int CODE_164 = 164;
	public final static int CODE_165 = 165;
	public final static int CODE_166 = 166;
	public final static int CODE_167 = 167;
	public final static int CODE_168 = 168;
	public final static int CODE_169 = 169;
	public final static int CODE_170 = 170;
	public final static int CODE_171 = 171;
	public final static int CODE_172 = 172;
	public final static int CODE_173 = 173;
	public final static int CODE_174 = 174; 
	public final static int CODE_175 = 175;
	public final static int CODE_176 = 176;
	public final static int CODE_177 = 177; 
	public final static int CODE_178 = 178; 
	public final static int CODE_179 = 179; 
	public final static int CODE_180 = 180; 
	public final static int CODE_181 = 181;
	public final static int CODE_182 = 182;
	public final static int CODE_183 = 183;
	public final static int CODE_184 = 184;
	public final static int CODE_185 = 185;
	public final static int CODE_186 = 186;
	public final static int CODE_187 = 187;
	public final static int CODE_188 = 188;
	public final static int CODE_189 = 189;
	public final static int CODE_190 = 190;
	public final static int CODE_191 = 191;
	
	

	/**
	 * Passes an event to this handler.
	 * @param event
	 */
	public void handleEvent(Catalog event);

	/**
	 * Returns the name of this handler.
	 * @return
	 */
	public String getName();

	/**
	 * Takes no arguments and returns nothing, so an implementation releases only what it holds
	 * itself.
	 */
	public void dispose();

	public int getMode();

	/**
	 * Takes the parent Swing tree node plus two ints. DefaultMutableTreeNode is not thread-safe,
	 * so the tree is normally changed on one thread only.
	 */
	public void addToTree(DefaultMutableTreeNode parentNode, int objectChannel, int delay);
}

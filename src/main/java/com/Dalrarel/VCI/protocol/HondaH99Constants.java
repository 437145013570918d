package com.Dalrarel.VCI.protocol;

interface HondaH99Constants {
    final static int INDEX_ZERO=0;
    final static int INDEX_ONE=1;
    final static char[][] TEMPLATES=new char[][] {new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],{'\u0000'},new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],
            new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],
            new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],{'\u0000'},new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],
            new char[INDEX_ZERO],new char[INDEX_ZERO],{'\u0000'},new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],new char[INDEX_ZERO],
            new char[INDEX_ZERO]};
    final static int[] LENGTHS=new int[] {INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,100,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,
            INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,
            INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,100,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,
            INDEX_ZERO,INDEX_ZERO,100,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,INDEX_ZERO,
            INDEX_ZERO};
}

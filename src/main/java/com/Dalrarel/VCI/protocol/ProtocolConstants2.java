/*
 * Constants that DtcReader picks up by implementing this package-private interface.
 */
package com.Dalrarel.VCI.protocol;

interface ProtocolConstants2 {
   /**
    * Equals the character code of 'Y', the first payload byte DtcReader accepts in GetCodes and
    * freeze frame responses.
    */
   int MODE_RESPONSE_Y = 89;
   int STATUS_OK = 0;
   int STATUS_FLAG_ONE = 1;
   int LEVEL_TWO = 2;
   int LEVEL_THREE = 3;
   /**
    * Zero-length defaults that DtcReader.onConfig installs when no request templates are set.
    */
   char[][] EMPTY_TEMPLATES = new char[0][];
   int[] EMPTY_SIZES = new int[0];
   char[][] EMPTY_DATA = new char[0][];
   int[] EMPTY_LENGTHS = new int[0];
   int MODE_ZERO2 = 0;
   int MODE_ONE2 = 1;
   int MODE_TWO2 = 2;
   int MODE_THREE = 3;
   int MODE_FOUR = 4;
   int MODE_FIVE = 5;
   int INDEX_SIX = 6;
   int INDEX_SEVEN = 7;
   int INDEX_EIGHT = 8;
   int FLAG_NONE = 0;
   int FLAG_ONE = 1;
   int FLAG_TWO = 2;
   int FLAG_TWO_ALT = 2;
}

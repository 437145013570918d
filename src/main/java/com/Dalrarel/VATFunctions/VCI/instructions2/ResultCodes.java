/*
 * Package constants; RESULT_NONE, 0, is the success value instructions here compare results with.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

interface ResultCodes
{
	int RESULT_NONE = 0;
	int RESULT_TWO = 2;
	int RESULT_THREE = 3;
	int RESULT_FOUR = 4;

	int LEVEL_TWO = 2;
	int LEVEL_THREE = 3;
	int LEVEL_ONE = 1;
	int LEVEL_TWO_B = 2;

}

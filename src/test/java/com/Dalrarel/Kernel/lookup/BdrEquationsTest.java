package com.Dalrarel.Kernel.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.Dalrarel.Kernel.decode.BdrFile;
import com.Dalrarel.core.ScratchPad;

/** A flash-file equation picks its file by BDR(...) terms matched against a vehicle log, as InitFlashFileLookupXml does. */
class BdrEquationsTest
{
	@TempDir
	Path dir;

	private int lookup(ScratchPad pad, String equation)
	{
		// The BdrFile parsed over the same pad is read back from slot 96.
		return new BdrEquations(equation, pad, (BdrFile) pad.getState(96)).getIndex();
	}

	@Test
	void equationsMatchLogValuesByPositionAndRange() throws Exception
	{
		Path log = dir.resolve("vin.log");
		// Lines are KEY=value, and the first line has no '='. Positions count from 0 in the value:
		// A03 in "abcdefg" is 'd', and A02:05 is "cdef".
		Files.write(log, List.of("header line", "A=abcdefg", "B=XYZ", "B=QRS"));
		ScratchPad pad = new ScratchPad(100);
		new BdrFile(pad).parse(log.toString());

		assertEquals(1, lookup(pad, "BDR(A03,d,=)"), "one character at a position");
		assertEquals(1, lookup(pad, "BDR(A02:05,cdef,=)"), "an inclusive range");
		assertEquals(0, lookup(pad, "BDR(B00,X,=)"), "a later line of a key replaces the earlier");
		assertEquals(1, lookup(pad, "BDR(B00,X,!=)"));
		assertEquals(0, lookup(pad, "BDR(C00,x,=)"), "a key not in the log matches nothing");
		assertEquals(1, lookup(pad, "BDR(C00,x,!=)"));
		// A00 is 'a', and B's value is now "QRS", so B01 is 'R'. Both hold, giving 12.
		assertEquals(12, lookup(pad, "BDR(A00,a,=) && BDR(B01,R,=) ? 12 : 3"), "several terms in one equation");
		assertEquals(3, lookup(pad, "BDR(A00,a,=) && BDR(B01,Y,=) ? 12 : 3"));
		assertEquals(-1, lookup(pad, "BDR(A00,a,=) +"), "an equation that can't be evaluated");
	}
}

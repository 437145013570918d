package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;

import javax.imageio.ImageIO;

/**
 * <h1>Class name QrCodeGenerator</h1>
 * 
 * This command will create a QR code image and save it to a file at the specified location.
 */
public class QrCodeGenerator extends BaseFunction implements EcuTask {

	/** Store for the string parameter integer code */
	public static final int RESULT_MISSING_STRING = 2;
	
	/** An extra store for integer result code, not used */
	private static final int RESULT_UNUSED_ONE = 1;
	
	/** An extra store for integer result code, not used */
	private static final int RESULT_UNUSED_TWO = 2;
	
	/** An extra store for integer result code, not used */
	private static final int RESULT_UNUSED_ZERO = 0;

	/** Code for successful result of command */
	public static final int RESULT_OK = 0;

	/** Store for the error integer code */
	public static final int RESULT_ERROR = 1;
	
	/** 
	 * Constructor for QrCodeGenerator which calls the base functions constructor
	 */
	public QrCodeGenerator(){  
	}

	/** 
	 * Constructor for QrCodeGenerator which calls the base functions constructor 
	 * @param session The current session
	 * @param fileId The file id number
	 * @param caller The data handler which called for the function
	 * @param scratchPad The scratch pad that is allocated for this function
	 * @param parminit Parameters that should be specified within the function call, as per JGL file
	 */
	public QrCodeGenerator(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> parminit){
		super(session, fileId, caller, scratchPad, parminit);
	}
	
	/** Override the "callback" method for the console function interface */
	@Override
	public int execute(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> parminit) {
		
		// The caller must be a ValueSet. Index 1 holds the output path and index 2 an array of
		// string parameter names.
		ValueSet vs = (ValueSet)caller;
		
		// get path
		String path = ((StringValue)vs.values.get(1)).value;
		// get the arrayvalue
		ArrayValue strings = (ArrayValue)vs.values.get(2);
		// The values are joined in array order with no separator. An empty array gives an empty
		// string to encode.
		String theString = "";
		// fetch the strings
		for (int n=0; n < strings.items.size(); n++) {
			String sn = ((StringValue)strings.items.get(n)).value;
			// Each name is looked up through the passed scratch pad, stringTable and this
			// instance's own scratch pad.
			StringParameter theData = StringParameter.findString(sn, scratchPad, stringTable, this.scratchPad);
			if (theData == null) {
				logger.log(session, fileId, "Cannot find string parameter: " + sn);
				// The first missing name stops the command, and no image is written.
				return RESULT_MISSING_STRING;
			}
			theString += theData.getCurrentValue();
		}
		// try to write code
		if (writeQrCode(theString, path)) {
			return RESULT_OK;
		} else {
			// Both encoding failures and file write failures give RESULT_ERROR.
			return RESULT_ERROR;
		}
	}
	
	/**
	 * This function make a image file as specified the path and name
	 * 
	 * @param systemCode The text to encode
	 * @param path The specified path to store the image file
	 * @return logical value  true if there are no errors and the image file is created, and false if any error
	 */
	private boolean writeQrCode(String systemCode, String path) {
		
		File tempLocation;
		BitMatrix bitMatrix;
		// 250 is the requested size. The image uses the width read back from the matrix instead,
		// so long text can give a larger image.
		int resolution = 250;
		
		String filePath = "";
		String imageFormat = "png";
	
		filePath = path;
	
		tempLocation = new File(filePath);
	
		try {
	
			EnumMap<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			// UTF-8 lets non-ASCII text be encoded.
			hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// The quiet zone is 1 module wide.
			hintMap.put(EncodeHintType.MARGIN, 1);
			// Level L has the lowest error correction and leaves the most room for data.
			hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			bitMatrix = qrCodeWriter.encode(systemCode, BarcodeFormat.QR_CODE, resolution, resolution, hintMap);
			int CrunchifyWidth = bitMatrix.getWidth();
	
			// The image is square, with its height taken from the matrix width.
			BufferedImage image = new BufferedImage(CrunchifyWidth, CrunchifyWidth, BufferedImage.TYPE_INT_RGB);
			image.createGraphics();
	
			Graphics2D graphics = (Graphics2D) image.getGraphics();
			// The background is filled white first, so only the set bits need drawing, as 1x1
			// black pixels.
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, CrunchifyWidth, CrunchifyWidth);
			graphics.setColor(Color.BLACK);
	
			for (int i = 0; i < CrunchifyWidth; i++) {
				for (int j = 0; j < CrunchifyWidth; j++) {
					if (bitMatrix.get(i, j)) {
						graphics.fillRect(i, j, 1, 1);
					}
				}
			}
	
			// The file is always PNG, whatever extension the path has. The target directory is not
			// created here.
			ImageIO.write(image, imageFormat, tempLocation);
			return true;
	
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Failures only print a stack trace and are not passed to the logger.
		return false;
	}
	
	/** Override the "construct" method to create a new instance of this function */
	@Override
	public EcuTask create(int session, int fileId, EcuDataHandler caller, ScratchPad scratchPad, ArrayList<Object> parminit) {
		return new QrCodeGenerator(session, fileId, caller, scratchPad, parminit);
	}

	/** Override the get name method to define the call signature */
	@Override
	public String getDescription() {
		return "MakeQRCode";
	}	

}

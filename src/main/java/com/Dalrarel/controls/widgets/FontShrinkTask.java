/*
 * Shrinks the owning TextLabel's font one pixel at a time until TextFit returns the label text
 * unshortened, or the size reaches 5. TextFit is given the label's width, height, overrun and
 * ellipsis settings. The result is applied as an inline font-size style. The task changes the
 * owner's currentFontSize directly, so the reduced size stays on the owner for later runs.
 */
package com.Dalrarel.controls.widgets;

import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

class FontShrinkTask implements Runnable
{
	final TextLabel owner;
	final String fontName;
	
	FontShrinkTask(TextLabel o, String f)
	{		
		owner = o;
		fontName = f;
	}
	
	@Override
	public void run()
	{
		String s = TextFit.fit(owner.currentFont, owner.label.getText(), owner.label.getWidth(), owner.label.getHeight(), owner.label.getTextOverrun(), owner.label.getEllipsisString(), TextBoundsType.LOGICAL);
		Font.font(fontName, owner.currentFontSize);
		
		while (!owner.label.getText().equals(s))
		{
			if (owner.currentFontSize > 5)
			{
				--owner.currentFontSize;
			}
			
			else
			{
				break;
			}
			
			s = TextFit.fit(Font.font(fontName, owner.currentFontSize), owner.label.getText(), owner.label.getWidth(), owner.label.getHeight(), owner.label.getTextOverrun(), owner.label.getEllipsisString(), TextBoundsType.LOGICAL);
		}

		owner.label.setStyle("-fx-font-size: " + owner.currentFontSize +"px");
	}
}

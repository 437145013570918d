package com.Dalrarel.controls.widgets;

import com.sun.javafx.scene.text.FontHelper;
import com.sun.javafx.scene.text.TextLayout;
import com.sun.javafx.tk.Toolkit;

import java.text.Bidi;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.control.OverrunStyle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;

public class TextTruncator {
   /**
    * Every method here mutates this shared layout or the shared Text node, so calls must not run
    * concurrently.
    */
   final static TextLayout textLayout = Toolkit.getToolkit().getTextLayoutFactory().createLayout();

   final static Text textNode = new Text();
   /**
    * Defaults captured once so each method can put the shared Text node back the way it found it.
    */
   final static double defaultWrapWidth = textNode.getWrappingWidth();
   final static double defaultLineSpacing = textNode.getLineSpacing();
   final static String defaultText = textNode.getText();
   final static TextBoundsType defaultBoundsType = textNode.getBoundsType();

   static double measureHeight(Font font, String text, double wrapWidth, TextBoundsType boundsType) {
      return measureHeightWithSpacing(font, text, wrapWidth, 0, boundsType);
   }

   static double measureHeightWithSpacing(Font font, String text, double wrapWidth, double lineSpacing, TextBoundsType boundsType) {
      // A null string is measured as empty text.
      textLayout.setContent(text != null ? text : "", FontHelper.getNativeFont(font));
      textLayout.setWrapWidth((float) wrapWidth);
      textLayout.setLineSpacing((float) lineSpacing);
      if (boundsType == TextBoundsType.LOGICAL_VERTICAL_CENTER) {
         textLayout.setBoundsType(16384);
      }
      else {
         textLayout.setBoundsType(0);
      }

      return textLayout.getBounds().getHeight();
   }

   static int hitTestIndex(Font font, String string, double to) {
      textNode.setText(string);
      textNode.setFont(font);
      textNode.setWrappingWidth(0);
      textNode.setLineSpacing(0);

      Bounds b = textNode.getLayoutBounds();
      // The probe sits at x = to - 2, half way down the single unwrapped line; with to = 50 it
      // tests x = 48.
      Point2D pt = new Point2D(to - 2, b.getMinY() + b.getHeight() / 2.0);
      int hit = textNode.hitTest(pt).getCharIndex();

      // Bounds type and font are not reset here, only wrapping, spacing and text.
      textNode.setWrappingWidth(defaultWrapWidth);
      textNode.setLineSpacing(defaultLineSpacing);
      textNode.setText(defaultText);

      return hit;
   }

   static double measureWidth(Font font, String string, double wrapWidth) {
      textLayout.setContent(string != null ? string : "", FontHelper.getNativeFont(font));
      textLayout.setWrapWidth((float) wrapWidth);

      return textLayout.getBounds().getWidth();
   }

   private static int findBreakForward(String string, int fromIndex) {
      char[] text = string.toCharArray();
      for (int i = fromIndex; i < text.length; i++) {
         if (isBreakChar(text[i])) {
            return i;
         }
      }
      return -1;
   }

   /**
    * fromIndex must be below the string length; a negative fromIndex returns -1 without scanning.
    */
   private static int findBreakBackward(String string, int fromIndex) {
      char[] text = string.toCharArray();
      for (int i = fromIndex; i >= 0; i--) {
         if (isBreakChar(text[i])) {
            return i;
         }
      }
      return -1;
   }

   private static boolean isBreakChar(char ch) {
      if (Character.isWhitespace(ch)) {
         return true;
      }
      switch (ch) {
         case '.':
         case ':':
         case ';':
            return true;
         default:
            return false;
      }
   }

   static String truncateWithOverrun(Font font, String string, double width,
            double height, OverrunStyle overrunStyle, String ellipsisString,
            TextBoundsType boundsType) {
      if (font == null) {
         throw new IllegalArgumentException("Must specify a font");
      }
      // CLIP uses an empty ellipsis, so nEllipses is 0 and cuts leave no marker.
      String ellipses = (overrunStyle == OverrunStyle.CLIP) ? "" : ellipsisString;
      int nEllipses = ellipses.length();

      double wE = measureWidth(font, ellipses, 0);
      double hE = measureHeight(font, ellipses, 0, boundsType);

      // When the box cannot hold even the ellipsis, the string comes back unchanged rather than
      // emptied.
      if (width < wE || height < hE) {
         return string;
      }

      // Text node will be used to do the hit tests in order to determine which segments
      // should remain visible.
      textNode.setText(string);
      textNode.setFont(font);
      // The wrapping width is rounded up to a whole unit, e.g. 99.2 becomes 100.
      textNode.setWrappingWidth((int) Math.ceil(width));
      textNode.setBoundsType(boundsType);
      textNode.setLineSpacing(0);

      boolean isLeading = overrunStyle == OverrunStyle.LEADING_ELLIPSIS
               || overrunStyle == OverrunStyle.LEADING_WORD_ELLIPSIS;
      boolean isCentered = overrunStyle == OverrunStyle.CENTER_ELLIPSIS
               || overrunStyle == OverrunStyle.CENTER_WORD_ELLIPSIS;
      boolean isTrailing = (!(isLeading || isCentered));
      boolean needsWordBoundary = overrunStyle == OverrunStyle.WORD_ELLIPSIS
               || overrunStyle == OverrunStyle.LEADING_WORD_ELLIPSIS
               || overrunStyle == OverrunStyle.CENTER_WORD_ELLIPSIS;

      String result = string;
      int clipLeft = -1;
      int clipRight = -1;
      Point2D centerX = null;
      int length = result != null ? result.length() : 0;

      // If we need to bracket the center "glyph", we do the context computation here
      if (isCentered) {
         centerX = new Point2D((width - wE) / 2.0, (height / 2.0 - textNode.getBaselineOffset()));
      }

      // Probing at x 0 near the bottom of the box finds the first character that falls below the
      // visible height; an index at or past the length means everything fits.
      Point2D lowerRightY = new Point2D(0.0, height - textNode.getBaselineOffset());

      // First, test if the string is overrunning at all.  If not, there is no need to alter
      // it.
      int hitIndex = textNode.hitTest(lowerRightY).getCharIndex();
      if (hitIndex >= length) {
         textNode.setBoundsType(TextBoundsType.LOGICAL);
         return string;
      }
      if (isCentered) {
         hitIndex = textNode.hitTest(centerX).getCharIndex();
      }
      // A hit at the very start or past the end leaves nothing sensible to cut, so the original
      // string is returned after restoring the node.
      if (hitIndex <= 0 || hitIndex >= length) {
         textNode.setWrappingWidth(defaultWrapWidth);
         textNode.setLineSpacing(defaultLineSpacing);
         textNode.setText(defaultText);
         textNode.setBoundsType(defaultBoundsType);
         return result;
      }

      else if (isCentered || isTrailing) {
         clipLeft = hitIndex;

         if (isCentered) {
            // Now clipping from the left might run into a non-whitespace character.
            // If so, we want to restrict the number of left side characters to be clipped
            // so that the clip length ends in whitespace (or is empty)
            if (needsWordBoundary) {
               int wordIndex = findBreakBackward(string, clipLeft + 1);
               if (wordIndex >= 0) {
                  clipLeft = wordIndex + 1;
               }
               else {
                  wordIndex = findBreakForward(string, clipLeft);
                  if (wordIndex >= 0) {
                     clipLeft = wordIndex + 1;
                  }
               }
            }
            clipRight = clipLeft + nEllipses;
         }

         result = result.substring(0, clipLeft) + ellipses;
      }

      if (isLeading || isCentered) {
         // Starts the tail hitIndex + 10 characters before the end, e.g. length 80 and hit 30
         // gives 40; the loop below trims further if that is still too long.
         int tailStart = Math.max(0, length - hitIndex - 10);

         // Now clipping from the right might run into a non-whitespace character.
         // If so, we want to restrict the number of right side characters to be clipped
         // so that the clip length ends in whitespace (or is empty)
         if (tailStart > 0 && needsWordBoundary) {
            int wordIndex = findBreakBackward(string, tailStart + 1);
            if (wordIndex >= 0) {
               tailStart = wordIndex + 1;
            }
            else {
               wordIndex = findBreakForward(string, tailStart);
               if (wordIndex >= 0) {
                  tailStart = wordIndex + 1;
               }
            }

         }
         if (isCentered) {
            // In case of centered, result is just an increment from above since the above
            // case left our hit of the center character alone.
            result = result + string.substring(tailStart);
         }
         else {
            result = ellipses + string.substring(tailStart);
         }
      }

      // Re-wraps the shortened text and probes again, dropping one character (or one word) from
      // the clipped side per pass until the hit lands outside the text.
      do {
         textNode.setText(result);
         hitIndex = textNode.hitTest(lowerRightY).getCharIndex();

         if (isCentered && (hitIndex < clipRight)) {
            // May be we hit next char instead of the center char.  So, reset hit index
            // to previous char.
            if (hitIndex > 0 && result.charAt(hitIndex - 1) == '\n') {
               hitIndex--;
            }
            result = string.substring(0, hitIndex) + ellipses;
            break;
         }

         if (hitIndex <= 0 || hitIndex >= result.length()) {
            break;
         }

         if (isLeading) {
            // Skips the leading ellipsis plus one character, so each pass removes one visible
            // character from the front.
            clipLeft = nEllipses + 1;
            if (needsWordBoundary) {
               int wordIndex = findBreakForward(result, clipLeft);
               if (wordIndex >= 0) {
                  clipLeft = wordIndex + 1;
               }
            }

            result = ellipses + result.substring(clipLeft);
            continue;
         }
         else if (isCentered) {
            // Drop text right after the ellipsis, keeping everything before it
            int clipEnd = clipRight + 1;
            if (needsWordBoundary) {
               int wordIndex = findBreakForward(result, clipEnd);
               if (wordIndex >= 0) {
                  clipEnd = wordIndex + 1;
               }
            }
            result = result.substring(0, clipRight) + result.substring(clipEnd);
            continue;
         }

         // Drops the last character before the trailing ellipsis.
         clipRight = result.length() - nEllipses - 1;
         if (needsWordBoundary) {
            int wordIndex = findBreakBackward(result, clipRight);
            if (wordIndex >= 0) {
               clipRight = wordIndex;
            }
         }
         result = result.substring(0, clipRight) + ellipses;

      } while (true);

      // Restores the shared node before returning.
      textNode.setWrappingWidth(defaultWrapWidth);
      textNode.setLineSpacing(defaultLineSpacing);
      textNode.setText(defaultText);
      textNode.setBoundsType(defaultBoundsType);

      return result;
   }

   static String truncateText(Font font, String string, double wrapWidth, OverrunStyle overrunStyle, String ellipsisString) {
      if (font == null) {
         throw new IllegalArgumentException("Must specify a font");
      }
      String result;
      // The ellipsis is chosen before the style is rewritten, so CLIP keeps an empty marker while
      // following the ELLIPSIS path.
      String ellipsis = (overrunStyle == OverrunStyle.CLIP) ? "" : ellipsisString;
      if (overrunStyle == null || overrunStyle == OverrunStyle.CLIP) {
         overrunStyle = OverrunStyle.ELLIPSIS;
      }

      if (string == null || "".equals(string)) {
         return string;
      }

      //The text is not trimmed if the string is small enough to fit the available width
      double stringWidth = measureWidth(font, string, 0.0);
      // A tolerance of 0.001 keeps strings that match the width up to rounding from being trimmed.
      if ((stringWidth - wrapWidth) < 0.001f) {
         return string;
      }

      //Measure the ellipsis string which will be used as a part of the abridged text 
      double ellipsisWidth = measureWidth(font, ellipsis, 0);
      //Calculate the available width for the text beside the ellipsis string

      double availableWidth = wrapWidth - ellipsisWidth;
      // Unlike truncateWithOverrun, a width too small for the ellipsis yields an empty string.
      if (wrapWidth < ellipsisWidth) {
         return "";
      }

      //Centered styles: characters are taken alternately from the start and the end
      //of the string until the next one would exceed the available width.
      if ((overrunStyle != OverrunStyle.ELLIPSIS)
               && (overrunStyle != OverrunStyle.WORD_ELLIPSIS)
               && (overrunStyle != OverrunStyle.LEADING_ELLIPSIS)
               && (overrunStyle != OverrunStyle.LEADING_WORD_ELLIPSIS)) {
         int startIndex = 0;
         int endIndex = 0;
         double totalSubStringWidth = 0;
         int currentStartIndex = -1;
         int currentEndIndex = -1;
         int cei = -1;
         int csi = -1;
         for (int start = 0, end = string.length() - 1;
                  start <= string.length() - 1 && end >= 0; start++, end--) {
            char sc = string.charAt(start);
            totalSubStringWidth += measureWidth(font, "" + sc, 0);
            //Stop when the start character no longer fits the available width
            if (totalSubStringWidth > availableWidth) {
               break;
            }
            //The substring [0, cei] is kept
            cei = start;
            if (Character.isWhitespace(string.charAt(start))) {
               currentEndIndex = cei;
            }

            // Analyze end character
            char ec = string.charAt(end);
            totalSubStringWidth += measureWidth(font, "" + ec, 0);
            //We can stop here if the width of the string exceeds the available width
            //with this end index
            if (totalSubStringWidth > availableWidth) {
               break;
            }
            //The substring [csi, string.length()-1] is kept
            csi = end;
            if (Character.isWhitespace(string.charAt(end))) {
               currentStartIndex = csi;
            }
         }
         // Not even the first character fits beside the ellipsis.
         if (cei < 0) {
            return ellipsis;
         }
         if (overrunStyle == OverrunStyle.CENTER_ELLIPSIS) {
            if (csi < 0) {
               return string.substring(0, cei + 1) + ellipsis;
            }
            return string.substring(0, cei + 1) + ellipsis + string.substring(csi);
         }
         //Word variant: cut at the last whitespace unless the cut already ends a word
         boolean isNextWhitespace = Character.isWhitespace(string.charAt(cei + 1));
         String head = string.substring(0, currentEndIndex != -1 && !isNextWhitespace ? currentEndIndex : cei + 1);
         if (csi < 0) {
            return head + ellipsis;
         }
         boolean isPrevWhitespace = Character.isWhitespace(string.charAt(csi - 1));
         String tail = string.substring(currentStartIndex != -1 && !isPrevWhitespace ? currentStartIndex + 1 : csi);
         return head + ellipsis + tail;
      }

      //Calculate the index of the last visible character at which it should end.
      //While doing so it will try to fit the largest possible substring
      //which fits the available width.
      //
      //It ends when there are no more characters to be
      //added or when it finds that particular substring image will exceed
      //the available width when rendered.
      final boolean needsWordBoundary = (overrunStyle == OverrunStyle.WORD_ELLIPSIS)
               || (overrunStyle == OverrunStyle.LEADING_WORD_ELLIPSIS);
      // For plain ELLIPSIS on text without mixed directions, one hit test at wrapWidth -
      // ellipsisWidth replaces the character-by-character scan.
      if ((overrunStyle == OverrunStyle.ELLIPSIS) && 
          !new Bidi(string, 0).isMixed()) {
         //Calculate the index of the last visible character at which it should end.
         int insertionPoint = hitTestIndex(font, string, 
                   wrapWidth - ellipsisWidth);
         if (insertionPoint < 0 || insertionPoint >= string.length()) {
             return string;
         }
         return string.substring(0, insertionPoint) + ellipsis;
      }

      double totalSubStringWidth = 0;
      int currentEndOffset = -1;
      int currentStartOffset = 0;
      // Leading styles scan from the last character backwards
      int startOffset = ((overrunStyle == OverrunStyle.LEADING_ELLIPSIS)
               || (overrunStyle == OverrunStyle.LEADING_WORD_ELLIPSIS)) ? string.length() - 1 : 0;
      // Leading styles scan from the last character down to 0, all others from 0 up to the last
      // character.
      int endOffset = (startOffset == 0) ? string.length() - 1 : 0;
      final int increment = (startOffset == 0) ? 1 : -1;
      boolean isDone = (startOffset == 0) ? startOffset > endOffset : startOffset < endOffset;
      int offset = startOffset;
      while (!isDone) {
         currentStartOffset = offset;
         char startChar = string.charAt(currentStartOffset);
         String s;
         if (startOffset == 0) {
            // Normal case for left flushed text
            s = string.substring(0, offset + 1);
         }
         else {
            // Edge case for right flushed text
            s = string.substring(offset, startOffset + 1);
         }
         totalSubStringWidth = measureWidth(font, s, 0);
         if (Character.isWhitespace(startChar)) {
            currentEndOffset = currentStartOffset;
         }
         if (totalSubStringWidth > (availableWidth)) {
            break;
         }
         isDone = (startOffset == 0) ? offset >= endOffset : offset <= endOffset;
         offset += increment;
      }

      // Without a whitespace to cut at, or for non-word styles, the cut falls at the first
      // character that overflowed.
      if (!needsWordBoundary || (currentEndOffset == -1)) {
         currentEndOffset = currentStartOffset;
      }

      // Leading styles keep what follows the cut, the others keep what precedes it.
      result = (startOffset == 0) ? string.substring(0, currentEndOffset) : string.substring(currentEndOffset + 1);

      assert !string.equals(result);
      if ((overrunStyle == OverrunStyle.ELLIPSIS)
               || (overrunStyle == OverrunStyle.WORD_ELLIPSIS)) {
         return result + ellipsis;
      }
      return ellipsis + result;
   }
}

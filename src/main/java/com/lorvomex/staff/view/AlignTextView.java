/*
 * Draws plain String text so that each wrapped line spreads its characters across the width
 * between the paddings. onDraw walks the lines of the view's Layout, measures each one with the
 * view's paint, and passes it to drawJustifiedLine. That method adds the same extra gap after
 * every character, but a line ending in a newline is left unstretched. The last line is drawn
 * left-aligned unless the XML flag is set and the text has one line, and any other CharSequence,
 * such as a Spanned, goes to the normal TextView drawing.
 */
package com.lorvomex.staff.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.lorvomex.staff.R;

public class AlignTextView extends AppCompatTextView {

    private boolean justifyEnabled;
    private int textColor;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        justifyEnabled = typedArray.getBoolean(R.styleable.AlignTextView_alignOnlyOneLine, false);
        // Without the alignTextColor attribute, justified lines take the et_hint_color resource.
        textColor = typedArray.getColor(R.styleable.AlignTextView_alignTextColor,getResources().getColor(R.color.et_hint_color));
        typedArray.recycle();
    }

    private void drawJustifiedLine(Canvas canvas, String lineString, float y, float lineWidth) {
        if (lineString.length() < 1) {
            return;
        }
        // Justified characters are drawn with this separate paint, in the XML color and the
        // default typeface, while their widths come from the view's own paint.
        TextPaint p=new TextPaint();
        p.setColor(textColor);
        p.setAntiAlias(true);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(this.getTextSize());
        float x = getPaddingLeft();
        boolean appendNewLine = lineString.charAt(lineString.length() - 1) == '\n';
        // This counts the gaps between characters, so a one-character line has zero gaps and is
        // drawn as it is instead of dividing by zero.
        int numOfSpaces = lineString.length() - 1;
        if (appendNewLine || numOfSpaces == 0) {
            canvas.drawText(lineString, x, y, p);
            return;
        }
        // Example: a measured width of 300, paddings of 10 and 10, a line width of 200 and five
        // characters give (300 - 200 - 20) / 4 = 20 extra pixels after each character.
        float spaceExtra = (getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight())
                / (numOfSpaces);
        for (int i = 0; i < lineString.length(); ++i) {
            String character = String.valueOf(lineString.charAt(i));
            float w = StaticLayout.getDesiredWidth(character, this.getPaint());
            canvas.drawText(character, x, y, p);
            x += w + spaceExtra;

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence charSequence = getText();
        if (!(charSequence instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String s = (String) charSequence;
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); ++i) {
            int lineBaseLine = layout.getLineBaseline(i)
                    + getPaddingTop();
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineWidth = StaticLayout.getDesiredWidth(s, lineStart,
                    lineEnd, getPaint());
            if (i == layout.getLineCount() - 1) {
                if(justifyEnabled && getLayout().getLineCount()==1)// 针对只有一行
                {
                    String lineString = s.substring(lineStart, lineEnd);
                    drawJustifiedLine(canvas, lineString, lineBaseLine, lineWidth);
                }
                else {
                    // Draws everything from the last line's start to the end of the text in one
                    // call with the view's paint, then leaves the loop.
                    canvas.drawText(s.substring(lineStart), getPaddingLeft(),
                            lineBaseLine, getPaint());
                    break;
                }
            }
            else {
                String lineString = s.substring(lineStart, lineEnd);
                drawJustifiedLine(canvas, lineString, lineBaseLine, lineWidth);
            }
        }
    }
}

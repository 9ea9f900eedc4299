/*
 * A TextView that shrinks its own font size one pixel at a time until the current text fits the
 * view's width minus its horizontal padding, checking again on every draw. The size only ever goes
 * down, because each pass starts from the size the previous pass set.
 */
package com.pelrelio.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    private Paint paint = new Paint();
    //来存放当前TextView下用于现实文本的默认文字大小；
    private float textSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextView(Context context) {
        super(context);
    }

    /**
     * 计算文字缩小的函数：
     *
     * @param text  引入的text，为null时不处理
     * @param width 当前TextView的宽度
     */
    private void fitText(String text, int width) {

        if ((text != null) && (width > 0)) {
            // 把当前画笔和TextView画笔指标重叠。
            paint.set(getPaint());
            // 获得有效的宽度。是原始宽度减去paddingRight和paddingLeft
            int availableTextViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // 定义一个矩形，用来存放相对于当前点来说的位置
            Rect rect = new Rect();
            // 把字符串引入，然后获得相关的位置，数据保存rect中
            paint.getTextBounds(text, 0, text.length(), rect);
            // 获得以当前画笔模式（TextView）下有多长。
            int textWidth = rect.width();
            // TextView的原始默认大小。
            this.textSize = getTextSize();
            // Example: at 40px, with 180px free and text 220px wide, the size drops to 39, 38 and
            // so on until measureText fits. The test runs before each step, so a size of 6 can
            // still drop to 5 before the loop stops.
            while (textWidth > availableTextViewWidth) {
                if (textSize < 6) {//字体大小小于6时不再缩小。
                    // 终止while循环
                    break;
                }
                // 计算当前的大小系数
                textSize = textSize - 1;
                // 设置画笔中设置字体大小
                paint.setTextSize(textSize);
                // 测量当前字号下整段文字的像素宽度。
                textWidth = (int) paint.measureText(text);
            }
            // 当条件不满足退出后，根据当前因子改变TextView字体大小
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {// 每次绘制时都调用一遍fitText()函数。
        // Drawing happens first with the old size; a size set by fitText shows on a later draw.
        super.onDraw(canvas);
        // getText返回的是TextView.CharSequence mText;
        fitText(getText().toString(), getWidth());
    }

}

/*
 * Draws a circular progress ring: a full background circle, then a progress arc whose sweep is the
 * progress value taken as a percentage of 360 degrees. Stroke widths, colors, an optional
 * two-color gradient and the starting progress are read from styled attributes in init. onMeasure
 * then computes the square arc bounds and, when a color array is stored, rebuilds the gradient
 * shader. onDraw needs those bounds, so measurement must happen first, as the view framework does.
 * Setters change a paint or the progress and request a redraw, and setProgress with a duration
 * animates from the current value.
 */
package com.dradanor.orunningplus.view.MainArc

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat

import app.base.core.CustomAttrs
import app.util.AppContext

import com.intersales.denverbfh14.R

class CircularProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val mBackPaint: Paint
    private val mProgPaint: Paint

    /**
     * Gradient colors for the progress arc; null means the plain color of mProgPaint is drawn, and
     * while non-null onMeasure rebuilds the shader from it.
     */
    private var mColorArray: IntArray? = null

    /**
     * Square bounds shared by both arcs, null until the first onMeasure.
     */
    private var mRectF: RectF? = null

    //view的高度
    private var viewHigh = 0

    //view的宽度
    private var viewWide = 0

    //进度
    private var mProgress = 0


    /**
     * Attributes are read by index: 1 and 0 give the background stroke width and color, 5 and 2
     * the progress stroke width and color, 4 and 3 the gradient colors, and 6 the starting
     * progress. Both gradient colors default to -1, which acts as unset: if either reads -1, no
     * gradient is stored, so a real color with that int value also disables it. The array is
     * recycled at the end and must not be read after that.
     */
    init {
        val arr: TypedArray =
            context.obtainStyledAttributes(attrs, CustomAttrs.CircularProgressView)

        //后台画笔设置
        mBackPaint = Paint()

        mBackPaint.style = Paint.Style.STROKE

        mBackPaint.strokeCap = Paint.Cap.ROUND //设置圆角
        //抗锯齿
        mBackPaint.isAntiAlias = true

        //防抖动
        mBackPaint.isDither = true
        //画笔宽度
        mBackPaint.strokeWidth = arr.getDimension(1, 30.0f)

        //画笔颜色
        mBackPaint.color = arr.getColor(0, -3355444)

        //进度画笔设置
        mProgPaint = Paint()

        mProgPaint.style = Paint.Style.STROKE

        mProgPaint.strokeCap = Paint.Cap.ROUND //设置圆角
        //抗锯齿
        mProgPaint.isAntiAlias = true

        //防抖动
        mProgPaint.isDither = false

        //画笔宽度
        mProgPaint.strokeWidth = arr.getDimension(
            5, 30.0f
        )

        //画笔颜色
        mProgPaint.color = arr.getColor(
            2, AppContext.AppHolder.getColor(R.color.yellow_progress_color)
        )

        //静态渲染颜色
        val startColor = arr.getColor(
            4, -1
        )

        //静态渲染颜色
        val centerColor = arr.getColor(
            3, -1
        )

        //颜色处理
        mColorArray =
            if (startColor == -1 || centerColor == -1) null else intArrayOf(startColor, centerColor)
        //进度
        mProgress = arr.getInteger(6, 0)

        //资源回收
        arr.recycle()
    }

    /**
     * During an animation this returns the current animated step, which can briefly pass the
     * target because of the overshoot.
     */
    fun getProgress(): Int {
        return mProgress
    }

    /**
     * The progress arc starts at 275 degrees, measured clockwise from the positive x axis, so it
     * begins just past the top. Its sweep is the integer product mProgress*360 divided by 100f:
     * progress 25 gives 90 degrees and 33 gives 118.8. mRectF!! throws if drawing runs before
     * onMeasure has set it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //绘制后台圆弧
        canvas.drawArc(mRectF!!, 0.0f, 360f, false, mBackPaint)

        //绘制进度圆弧
        canvas.drawArc(mRectF!!, 275f, mProgress * 360 / 100f, false, mProgPaint)
    }

    //测量
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWide = measuredWidth - paddingLeft - paddingRight // 去除內边距后的宽度
        viewHigh = measuredHeight - paddingTop - paddingBottom // 去除内边距后的高度

        // 当前view直径大小（去除内边距）
        var diameter = (if (viewWide <= viewHigh) viewWide else viewHigh).toFloat()

        //取出两个画笔中较宽的画笔宽度
        val w = if (mBackPaint.strokeWidth > mProgPaint.strokeWidth) mBackPaint else mProgPaint
        // The stroke is centered on the arc path, so taking the wider stroke off the diameter
        // leaves half a stroke inside each edge. Example: 200x300 with no padding and strokes 30
        // and 20 gives diameter 170, left (200-170)/2=15 and top (300-170)/2=65, so the 30-pixel
        // stroke reaches exactly to x=0.
        diameter -= w.strokeWidth //圆角补偿

        //圆弧位置
        val left = (viewWide - diameter.toInt()) / 2 + paddingLeft
        val top = (viewHigh - diameter.toInt()) / 2 + paddingTop
        // The diameter is truncated to Int here, so a fractional stroke width can lose up to one
        // pixel of the ring.
        mRectF = RectF(
            left.toFloat(), top.toFloat(), (left + diameter.toInt()).toFloat(),
            (top + diameter.toInt()).toFloat()
        )

        //的颜色渲染
        if (null != mColorArray) if (mColorArray!!.size > 1) {
            // The gradient runs along the y axis from 0 to measuredWidth, and MIRROR repeats it
            // reversed beyond that. Positions are null, so the colors are spaced evenly.
            mProgPaint.shader = LinearGradient(
                0f,
                0f,
                0f,
                measuredWidth.toFloat(),
                mColorArray as IntArray,
                null,
                Shader.TileMode.MIRROR
            )
        }
    }

    /**
     * 设置后台颜色
     *
     * @param resID
     */
    fun setBackColor(resID: Int) {
        // The argument is a color resource id, not a color value.
        mBackPaint.color = ContextCompat.getColor(context, resID)
        invalidate()
    }

    /**
     * 设置后台宽度
     *
     * @param width
     */
    fun setBackWidth(width: Int) {
        // This only redraws, so mRectF keeps the inset computed from the stroke width at the last
        // measure.
        mBackPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /**
     * 设置进度颜色
     *
     * @param resID
     */
    fun setProgColor(resID: Int) {
        mProgPaint.color = ContextCompat.getColor(context, resID)
        // Clearing mColorArray stops onMeasure from putting the gradient back. Clearing the shader
        // lets the plain color show, because a set shader takes over from the paint color.
        mColorArray = null
        mProgPaint.shader = null
        invalidate()
    }

    /**
     * 设置进度渐变颜色
     *
     * @param startColor
     * @param endColor
     */
    fun setProgColor(startColor: Int, endColor: Int) {
        // Both arguments are color resource ids. The shader is built from the current
        // measuredWidth, and onMeasure rebuilds it later from the stored array.
        mColorArray = intArrayOf(
            ContextCompat.getColor(context, startColor),
            ContextCompat.getColor(context, endColor)
        )
        mProgPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            measuredWidth.toFloat(),
            mColorArray as IntArray,
            null,
            Shader.TileMode.MIRROR
        )
        invalidate()
    }

    /**
     * 设置进度渐变颜色
     *
     * @param colors
     */
    fun setProgColor(colors: IntArray?) {
        // Null or a single color is ignored and the current colors stay, since the gradient needs
        // at least two.
        if (null == colors || colors.size < 2) return
        mColorArray = IntArray(colors.size)
        // Each entry is resolved as a color resource id.
        for (i in colors.indices) mColorArray!![i] = ContextCompat.getColor(context, colors[i])
        mProgPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            measuredWidth.toFloat(),
            mColorArray as IntArray,
            null,
            Shader.TileMode.MIRROR
        )
        invalidate()
    }

    /**
     * 设置进度宽度
     *
     * @param width
     */
    fun setProgWidth(width: Int) {
        mProgPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    fun setProgress(progress: Int) {
        // There is no clamping: values outside 0..100 give sweeps below zero or above 360 degrees.
        mProgress = progress
        invalidate()
    }

    /**
     * 设置进度
     *
     * @param progress
     * @param durationMillis
     */
    fun setProgress(progress: Int, durationMillis: Long) {
        // A zero or negative duration sets the value at once. Otherwise the value animates from
        // the current mProgress, and OvershootInterpolator carries it past the target before it
        // settles back.
        if (durationMillis <= 0) {
            setProgress(progress)
        } else {
            val anim = ValueAnimator.ofInt(mProgress, progress)
            anim.addUpdateListener {
                // Each frame writes the animated Int into mProgress and redraws.
                mProgress = it.animatedValue as Int
                invalidate()
            }
            anim.interpolator = OvershootInterpolator()
            anim.duration = durationMillis
            anim.start()
        }
    }
}

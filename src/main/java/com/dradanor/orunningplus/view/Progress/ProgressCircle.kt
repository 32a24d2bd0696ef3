/*
 * A custom Android view that draws a progress ring with a sweep gradient, plus an icon, a large
 * centre text and a smaller bottom text. Construction reads styled attributes, or falls back to
 * defaults, then builds the paints and the reusable gradient color and position arrays. onMeasure
 * sizes the small square used for the round dots at the ends of the ring. onDraw picks one of
 * three color and position sets from percent and paints the ring, icon, texts and dots. The
 * setters change those shared arrays in place and call invalidate, while setPercent,
 * setCenterFloat and setCenterInt animate through a ValueAnimator.
 */
package com.dradanor.orunningplus.view.Progress

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import app.util.AppContext
import com.intersales.denverbfh14.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.floor

class ProgressCircle : View {

  /**
   * A value strictly between 0 and 1 draws a partial ring and exactly 1 draws the full gradient.
   * Anything else, including the default of -1, draws the whole ring in defaultColor with no dots.
   */
  var percent = 0f
    private set
  var strokeWidth = 0
    private set
  var startColor = 0
    private set
  var endColor = 0
    private set
  var defaultColor = 0
    private set
  var isFootOverHead = false
    set(overHead) {
      // Redraws only on an actual change. At 100% this flag decides whether the end dot or the
      // start dot is drawn.
      if (this.isFootOverHead != overHead) {
        field = overHead
        invalidate()
      }
    }

  private lateinit var paint: Paint
  private lateinit var startPaint: Paint
  private lateinit var endPaint: Paint
  private lateinit var textPaint: Paint
  private lateinit var textPaint1: Paint
  private var centerTextSize = 100.toFloat()
  private var bottomTextSize = 50.toFloat()
  private var centerText = "0000"
  private var bottomText = "steps"
  private val rectF = RectF()
  private var startR: Int = 0
  private var startG: Int = 0
  private var startB: Int = 0
  /**
   * Opaque color interpolated between startColor and endColor at the current percent, recomputed
   * in onDraw before each partial or full draw.
   */
  private var percentEndColor: Int = 0
  private var deltaR: Int = 0
  private var deltaG: Int = 0
  private var deltaB: Int = 0
  /**
   * Filled as [0, p, p, 1] to pair with colors [start, interpolated, default, default]. The
   * gradient runs start to interpolated over 0..p, then switches sharply to defaultColor for the
   * rest.
   */
  private var customPositions: FloatArray? = null
  private var fullColors: IntArray? = null
  private var emptyColors: IntArray? = null
  private var extremePositions: FloatArray? = null
  private var customColors: IntArray? = null
  private var iconId = R.mipmap.today_steps_big


  constructor(context: Context?) : super(context) {
    init(context, null)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    init(context, attrs)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    init(context, attrs)
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context,
      attrs,
      defStyleAttr,
      defStyleRes) {
    init(context, attrs)
  }

  /**
   * Linear interpolation per channel using the deltas from refreshDelta. Example: a start red of
   * 200 and an end red of 100 give a delta of -100, so at 0.5 red is 150. Adding -0x1000000 forces
   * alpha to 0xFF, so input alpha is ignored.
   */
  private fun calculatePercentEndColor(percent: Float) {
    var r = (startR + deltaR * percent).toInt()
    var g = (startG + deltaG * percent).toInt()
    var b = (startB + deltaB * percent).toInt()
    percentEndColor = -0x1000000 + (r shl 16) + (g shl 8) + b
  }

  @Suppress("SameParameterValue")
  private fun getTypeFace(url: String): Typeface {
    var typeface: Typeface
    try {
      typeface = Typeface.createFromAsset(context.assets, url)
    } catch (ex: Exception) {
      typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
      ex.printStackTrace()
    }
    return typeface
  }

  @SuppressLint("ResourceAsColor")
  private fun init(context: Context?, attributeSet: AttributeSet?) {

    // Layout previews show 60%, while a real view starts at -1 and so draws an empty ring.
    val defaultPercent = if (isInEditMode) 0.6f else -1f
    // 18dp converted to pixels and rounded; at density 2 that gives 36.5, stored as 36.
    val defaultStrokeWidth = (18 * resources.displayMetrics.density + 0.5f).toInt()
    val colorResolver = AppContext

    if (context != null && attributeSet != null) {
      // The numeric indices address R.styleable.ProgressCircle entries by position, so they must
      // match that array's order.
      val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressCircle)
      try {
        percent = typedArray.getFloat(3, defaultPercent)
        strokeWidth = typedArray.getDimension(5,
            defaultStrokeWidth.toFloat())
            .toInt()

        startColor = typedArray.getColor(4,
                colorResolver.getColor(R.color.red_heart_color))
        endColor = typedArray.getColor(1,
                colorResolver.getColor(R.color.yellow_heart_color))
        defaultColor = typedArray.getColor(0,
                colorResolver.getColor(R.color.green_heart_color))
        isFootOverHead = typedArray.getBoolean(2, false)
        // With attributes, the fallback icon is today_heartrate_big; without them the field
        // default today_steps_big stays.
        iconId = typedArray.getResourceId(6, R.mipmap.today_heartrate_big)

        centerTextSize = typedArray.getDimension(10, 80f)
        bottomTextSize = typedArray.getDimension(8, 50f)
        centerText = typedArray.getString(9) ?: centerText
        bottomText = typedArray.getString(7) ?: bottomText
      } finally {
        // Recycled in finally so the TypedArray is released even if a read throws.
        typedArray.recycle()
      }
    } else {
      // Without attributes, the text sizes, strings and isFootOverHead keep their field defaults.
      strokeWidth = defaultStrokeWidth
      percent = defaultPercent
      startColor = colorResolver.getColor(R.color.red_heart_color)
      endColor = colorResolver.getColor(R.color.yellow_heart_color)
      defaultColor = colorResolver.getColor(R.color.green_heart_color)
    }


    // Ring stroke paint; its shader is replaced on every draw.
    paint = Paint()
    paint.isAntiAlias = true
    paint.strokeWidth = strokeWidth.toFloat()
    paint.style = Paint.Style.STROKE
    paint.strokeJoin = Paint.Join.ROUND
    paint.strokeCap = Paint.Cap.ROUND

    startPaint = Paint()
    startPaint.color = startColor
    startPaint.isAntiAlias = true
    startPaint.style = Paint.Style.FILL

    endPaint = Paint()
    endPaint.isAntiAlias = true
    endPaint.style = Paint.Style.FILL

    textPaint = Paint()
    textPaint.textAlign = Paint.Align.CENTER
    textPaint.style = Paint.Style.FILL
    textPaint.typeface = getTypeFace("fonts/ARLRDBD.ttf")
    textPaint.color = colorResolver.getColor(R.color.white_date_text_color)
    textPaint.textSize = centerTextSize

    textPaint1 = Paint()
    textPaint1.textAlign = Paint.Align.CENTER
    textPaint1.color = colorResolver.getColor(R.color.gray_a_date_text_color)
    textPaint1.style = Paint.Style.FILL
    textPaint1.textSize = bottomTextSize
    textPaint1.typeface = getTypeFace("fonts/HelveticaLT65Medium.ttf")

    // Must run before drawing, because calculatePercentEndColor depends on the start channels and
    // deltas.
    refreshDelta()

    // Slot 1 holds whatever percentEndColor is now and is rewritten in onDraw before each use.
    customColors = intArrayOf(startColor, percentEndColor, defaultColor, defaultColor)
    fullColors = intArrayOf(startColor, endColor)
    emptyColors = intArrayOf(defaultColor, defaultColor)
    // Slots 1 and 2 stay 0 until onDraw writes the percent into them.
    val f = FloatArray(4)
    f[0] = 0f
    f[3] = 1f
    customPositions = f

    extremePositions = floatArrayOf(0f, 1f)

  }

  /**
   * Splits startColor into RGB channels and stores each channel's difference to endColor. Every
   * change to either color must rerun it, as the color setters do.
   */
  private fun refreshDelta() {
    val startRed = (startColor and 0x00FF0000) shr 16
    val startGreen = (startColor and 0x0000FF00) shr 8
    val startBlue = startColor and 0x000000FF

    startR = startRed
    startG = startGreen
    startB = startBlue
    deltaR = ((endColor and 0x00FF0000) shr 16) - startRed
    deltaG = ((endColor and 0x0000FF00) shr 8) - startGreen
    deltaB = (endColor and 0x000000FF) - startBlue
  }

  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The outer save count is restored at the end, which also undoes any inner save left
    // unbalanced.
    val save = canvas.save()
    val width = measuredWidth / 2
    val height = measuredHeight / 2
    // Inset by half the stroke so the stroke stays inside the view. Example: width 300 and stroke
    // 36 give 150 - 18 = 132.
    val radius = measuredWidth / 2 - strokeWidth / 2
    val percent = percent
    canvas.save()
    // SweepGradient angle 0 points to three o'clock; rotating by -90 makes the gradient start at
    // twelve o'clock.
    canvas.rotate(-90f, width.toFloat(), height.toFloat())
    var colors: IntArray?
    var positions: FloatArray? = null
    if (percent < 1 && percent > 0) {
      calculatePercentEndColor(percent)
      colors = customColors
      // Writes into the shared arrays, so later setters and draws see these values.
      colors!![1] = percentEndColor
      positions = customPositions
      positions!![1] = percent
      positions[2] = percent
    } else if (percent == 1f) {
      colors = fullColors
      percentEndColor = endColor
      positions = extremePositions
    } else {
      colors = emptyColors
      positions = extremePositions
    }
    // Colors and positions must have equal lengths, which the 4/4 and 2/2 sets satisfy.
    val shader = SweepGradient(measuredWidth / 2f,
        measuredHeight / 2f,
        colors!!,
        positions)
    paint.shader = shader
    canvas.drawCircle(width.toFloat(), height.toFloat(), radius.toFloat(), paint)
    // Undoes the rotation so the icon and texts draw upright.
    canvas.restore()


    val decodeResource =
      BitmapFactory.decodeResource(resources, iconId)

    // Centred horizontally, with the bitmap centre at a quarter of the view height.
    canvas.drawBitmap(decodeResource,
        (width - decodeResource.width / 2).toFloat(),
        height / 2.toFloat() - decodeResource.height / 2,
        textPaint)

    // The baseline sits half the text size below the centre. The bottom text's baseline sits at
    // three quarters of the height plus half its size.
    canvas.drawText(centerText, width.toFloat(), height + centerTextSize / 2, textPaint)
    canvas.drawText(bottomText,
        width.toFloat(),
        height + bottomTextSize / 2 + height / 2.toFloat(),
        textPaint1)

    if (percent > 0) {

      // Draw the end dot
      if (percent < 1 || isFootOverHead && percent == 1f) {
        canvas.save()
        endPaint.color = percentEndColor
        // Example: percent 0.25 gives floor(90) - 1 = 89 degrees clockwise. This moves the top
        // square to the end of the arc, where the right half-disc caps the stroke.
        val rotate = floor(360 * percent.toDouble()).toInt() - 1
        canvas.rotate(rotate.toFloat(), width.toFloat(), height.toFloat())
        canvas.drawArc(rectF, -90f, 180f, true, endPaint)
        canvas.restore()
      }

      // Draw the start dot
      if (!isFootOverHead || percent < 1) {
        canvas.save()
        // The left half-disc at twelve o'clock caps the start of the stroke.
        canvas.drawArc(rectF, 90f, 180f, true, startPaint)
        canvas.restore()
      }
    }
    canvas.restoreToCount(save)
  }


  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // A strokeWidth-sided square, centred horizontally on the top edge where the ring crosses
    // twelve o'clock.
    rectF.left = measuredWidth / 2 - strokeWidth / 2f
    rectF.top = 0f
    rectF.right = measuredWidth / 2 + strokeWidth / 2f
    rectF.bottom = strokeWidth.toFloat()
  }

  fun setCenterAndBottomStr(centerStr: String, bottomStr: String): ProgressCircle {
    centerText = centerStr
    bottomText = bottomStr
    invalidate()
    return this
  }

  fun setCenterFloat(currX: Float): ProgressCircle {
    // toFloat throws NumberFormatException if the current text is not numeric.
    val currX1 = centerText.toFloat()
    val valueAnimator = ValueAnimator.ofFloat(currX1, currX)
    valueAnimator.duration = 1000
    valueAnimator.addUpdateListener { animation ->
      val currentValue = animation.animatedValue as Float
      if (currX1 != currentValue) {
        // Always two decimals with '.' as the separator, whatever the default locale.
        val df = DecimalFormat("0.00")
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        df.decimalFormatSymbols = symbols
        centerText = df.format(currentValue)
        invalidate()
      }
    }
    valueAnimator.start()
    return this
  }

  fun setCenterInt(currX: Int): ProgressCircle {
    // toInt throws on any text that is not an integer, including "12.50" left by setCenterFloat.
    val currX1 = centerText.toInt()
    val valueAnimator = ValueAnimator.ofInt(currX1, currX)
    valueAnimator.duration = 1000
    valueAnimator.addUpdateListener { animation ->
      val currentValue = animation.animatedValue as Int
      if (currX1 != currentValue) {
        centerText = currentValue.toString()
        invalidate()
      }
    }
    valueAnimator.start()
    return this
  }

  fun setCenterStr(currX: String): ProgressCircle {
    centerText = currX
    invalidate()
    return this
  }

  fun setDefaultColor(color: Int) {
    defaultColor = color
    // Non-null after init, so these in-place writes take effect on the next draw.
    customColors!![2] = defaultColor
    customColors!![3] = defaultColor
    emptyColors!![0] = defaultColor
    emptyColors!![1] = defaultColor
    invalidate()
  }

  fun setEndColor(color: Int) {
    endColor = color
    // Forces percent to 1 so the new end color shows as a full gradient.
    percent = 1f
    refreshDelta()
    fullColors!![1] = color
    invalidate()
  }

  fun setIconAndColor(currentIcon: Int, color: Int): ProgressCircle {
    iconId = currentIcon
    setDefaultColor(color)
    return this
  }

  fun setPercent(currX: Float) {
    // Always animates from 0 over three seconds, whatever the current percent.
    val valueAnimator = ValueAnimator.ofFloat(0.toFloat(), currX)
    valueAnimator.duration = 3000
    valueAnimator.addUpdateListener { animation ->
      var currentValue = animation.animatedValue as Float
      // Clamps each value to the range 0 to 1; a NaN also becomes 1 here.
      if (!(1 > currentValue))
        currentValue = 1f

      if (!(0 < currentValue))
        currentValue = 0f

      if (percent != currentValue) {
        percent = currentValue
        invalidate()
      }
    }
    valueAnimator.start()
  }

  fun setStartColor(color: Int) {
    startColor = color
    percent = 1f
    refreshDelta()
    customColors!![0] = color
    // startPaint colors the start dot, so it must follow startColor.
    startPaint.color = color
    fullColors!![0] = color
    invalidate()
  }

  fun setStrokeWidth(width: Int) {
    // requestLayout leads to onMeasure, which resizes rectF for the new stroke width.
    if (strokeWidth != width) {
      strokeWidth = width
      paint.strokeWidth = width.toFloat()
      requestLayout()
    }
  }
}

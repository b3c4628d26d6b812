/*
 * Shows one of two bitmaps, a funny and a normal version, swapping between them on a timer while
 * animating, with a flag icon and caption drawn near the bottom. setPreviewData sets the caption,
 * flag, text paint and position and clears the mask; setImageMask must come next, because
 * setFunnyImage and setNormalImage cut each incoming bitmap to that mask's shape. Bitmaps can also
 * be read from disk by position, on the calling thread, or for the funny one through a
 * FunnyLoadThread. loadFunnyAsync marks the view as loading until onFunnyLoaded clears the flag.
 * copyFrom lets one view take over another's content by sharing references.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.showmeyourtongue.photo.FlagDrawables;
import com.ixtenix.showmeyourtongue.upload.SmytApiClient;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.j.state.StateMachine;

public class PhotoPreviewImageView
  extends ImageView
{
  /**
   * Chooses which bitmap onDraw prefers; flipped by the animation timer.
   */
  private boolean showFunny = true;
  private boolean animating = true;
  private Bitmap maskBitmap;
  /**
   * Time since the last toggle, measured in onDraw; lastToggleTime starts at 0, so the first
   * animated draw toggles at once.
   */
  private long elapsed;
  private long lastToggleTime;
  
  Bitmap funnyBitmap;
  private Bitmap normalBitmap;
  /**
   * The flag and caption are centred vertically on a line at 94.2% of the view height.
   */
  private static float yRatio = 0.942F;
  /**
   * Gap on each side of the horizontal centre, as a share of the flag width: a 50 px flag gives a
   * 2 px gap.
   */
  private static float textMarginRatio = 0.04F;
  private float iconOffset;
  private BitmapDrawable iconDrawable;
  private Paint textPaint;
  private float textSize;
  private String caption;
  private String imageName;
  private StateMachine callback;
  private Rect textBounds = new Rect();
  private boolean onTop;
  /**
   * Stored, copied and returned by the getters; nothing in this class uses them for drawing.
   */
  private float randomMarginX;
  private float randomMarginY;
  /**
   * Index used in the on-disk file names normalT_<position> and funnyT_<position>.
   */
  int position;
  /**
   * True from loadFunnyAsync until onFunnyLoaded; package-visible, like funnyBitmap and position.
   */
  boolean loading;
  
  public PhotoPreviewImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  public PhotoPreviewImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public PhotoPreviewImageView(Context context)
  {
    super(context);
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
  }
  
  /**
   * The country argument becomes the caption and imageName picks the flag; text size is two thirds
   * of the flag height, so a 30 px flag gives 20 px text. The mask is cleared, so setImageMask
   * must be called again before setFunnyImage or setNormalImage.
   */
  public final void setPreviewData(int position, String imageName, String country, StateMachine callback)
  {
    this.imageName = imageName;
    this.caption = country;
    this.callback = callback;
    this.iconDrawable = FlagDrawables.getFlagDrawable(imageName);
    this.textPaint = new Paint();
    this.textSize = (this.iconDrawable.getBitmap().getHeight() / 1.5F);
    this.textPaint.setTextSize(this.textSize);
    this.textPaint.setColor(getResources().getColor(R.color.defaultGrayTextColor));
    this.textPaint.setAntiAlias(true);
    this.iconOffset = (this.iconDrawable.getBitmap().getWidth() * textMarginRatio);
    try
    {
      // If the font asset cannot be loaded, the trace is printed and the paint keeps its default
      // typeface.
      Typeface cuteTimeTypeface = Typeface.createFromAsset(getContext()
        .getAssets(), "fonts/playtime.ttf");
      this.textPaint.setTypeface(cuteTimeTypeface);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.maskBitmap = null;
    
    BitmapFactory.Options options = BitmapLoader.newDecodeOptions();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    
    this.position = position;
  }
  
  /**
   * Drops all bitmap, paint and callback references while caption, imageName and position stay;
   * onDraw then paints only the plain fill color.
   */
  public final void clearImages()
  {
    setImageBitmap(null);
    this.maskBitmap = null;
    this.funnyBitmap = null;
    this.normalBitmap = null;
    this.iconDrawable = null;
    this.textPaint = null;
    this.callback = null;
  }
  
  /**
   * Copies references, so both views share the same bitmaps and Paint; animation, loading and
   * toggle-timing state are not copied, and nothing is redrawn.
   */
  public final void copyFrom(PhotoPreviewImageView another)
  {
    this.maskBitmap = another.maskBitmap;
    this.funnyBitmap = another.funnyBitmap;
    this.normalBitmap = another.normalBitmap;
    this.position = another.position;
    this.iconDrawable = another.iconDrawable;
    this.textPaint = another.textPaint;
    this.caption = another.caption;
    this.imageName = another.imageName;
    this.randomMarginX = another.randomMarginX;
    this.randomMarginY = another.randomMarginY;
    this.callback = another.callback;
    this.onTop = another.onTop;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // With neither bitmap present the view only fills with a solid color, and the flag and caption
    // are skipped.
    if ((this.funnyBitmap == null) && (this.normalBitmap == null))
    {
      canvas.drawColor(-65536);
    }
    else
    {
      // showFunny chooses which bitmap is preferred, falling back to the other when the preferred
      // one is missing. Each is centred: a 200 px wide bitmap in a 300 px view is drawn at x = 50.
      if (this.showFunny)
      {
        if (this.funnyBitmap != null)
        {
          float x = (getWidth() - this.funnyBitmap.getWidth()) / 2.0F;
          float y = (getHeight() - this.funnyBitmap.getHeight()) / 2.0F;
          
          canvas.drawBitmap(this.funnyBitmap, x, y, null);
        }
        else if (this.normalBitmap != null)
        {
          float x = (getWidth() - this.normalBitmap.getWidth()) / 2.0F;
          float y = (getHeight() - this.normalBitmap.getHeight()) / 2.0F;
          
          canvas.drawBitmap(this.normalBitmap, x, y, null);
        }
      }
      else if (this.normalBitmap != null)
      {
        float x = (getWidth() - this.normalBitmap.getWidth()) / 2.0F;
        float y = (getHeight() - this.normalBitmap.getHeight()) / 2.0F;
        
        canvas.drawBitmap(this.normalBitmap, x, y, null);
      }
      else if (this.funnyBitmap != null)
      {
        float x = (getWidth() - this.funnyBitmap.getWidth()) / 2.0F;
        float y = (getHeight() - this.funnyBitmap.getHeight()) / 2.0F;
        
        canvas.drawBitmap(this.funnyBitmap, x, y, null);
      }
      // The ImageView's own drawable is drawn over the centred bitmap, and the flag and caption
      // over both.
      super.onDraw(canvas);
      if (this.iconDrawable != null)
      {
        int iconWidth = this.iconDrawable.getBitmap().getWidth();
        int iconHeight = this.iconDrawable.getBitmap().getHeight();
        // The flag ends just left of the centre: in a 300 px view, a 50 px flag with a 2 px gap
        // starts at x = 98.
        float x = getWidth() / 2.0F - iconWidth - this.iconOffset;
        
        float y = getHeight() * yRatio - iconHeight / 2.0F;
         
        canvas.drawBitmap(this.iconDrawable.getBitmap(), x, y, this.textPaint);
      }
      if (this.caption != null)
      {
        // The caption starts right of centre at the same gap; it reads the flag bitmap's height,
        // so a flag drawable must be set.
        float x = getWidth() / 2.0F + this.iconOffset;
        int iconSize = this.iconDrawable.getBitmap().getHeight();
        
        this.textPaint.getTextBounds(this.caption, 0, this.caption.length(), this.textBounds);
        float textHeight = this.textBounds.bottom - this.textBounds.top;
        // Places the baseline so the text is centred on the flag: with a 30 px flag and 20 px
        // text, the baseline lies 25 px below the flag's top, 5 px above its bottom.
        float baseLineCompensation = textHeight + (this.iconDrawable.getBitmap().getHeight() - textHeight) / 2.0F;
        
        float y = getHeight() * yRatio - iconSize / 2.0F + baseLineCompensation;
        
        canvas.drawText(this.caption, x, y, this.textPaint);
      }
      if (this.animating)
      {
        // Alternate between the funny and the normal image about once a second
        this.elapsed = (System.currentTimeMillis() - this.lastToggleTime);
        if (this.elapsed > 1000L)
        {
          this.lastToggleTime = System.currentTimeMillis();
          this.showFunny = (!this.showFunny);
        }
        // Schedules the next frame a second later; a draw that toggled always schedules one, since
        // its elapsed time exceeds 1000 ms, while a draw within half a second of a toggle
        // schedules nothing.
        if (this.elapsed > 500L)
        {
          postInvalidateDelayed(1000L);
        }
      }
    }
  }
  
  /**
   * Stores the bitmap cut to the current mask rather than the bitmap itself, then redraws;
   * maskBitmap must already be set.
   */
  public void setFunnyImage(Bitmap funnyBitmap)
  {
    this.funnyBitmap = applyMask(this.maskBitmap, funnyBitmap);
    invalidate();
  }
  
  public void setNormalImage(Bitmap normalBitmap)
  {
    this.normalBitmap = applyMask(this.maskBitmap, normalBitmap);
    invalidate();
  }
  
  /**
   * Returns a mutable ARGB_8888 copy of source with mask drawn over it in SRC_IN mode, so the
   * drawn image appears only where the copy has alpha. setFunnyImage and setNormalImage pass the
   * stored mask as source and the photo as mask. The image is scaled evenly by the larger of the
   * width and height ratios so it covers the copy: a 200x100 source with a 100x100 mask gives
   * ratios 2 and 1, so both axes are scaled by 2 and the overflow is clipped.
   */
  public static Bitmap applyMask(Bitmap source, Bitmap mask)
  {
    Bitmap target = source.copy(Bitmap.Config.ARGB_8888, true);
    Canvas c = new Canvas(target);
    
    Paint paint = new Paint();
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    
    Matrix m = new Matrix();
    
    float scale1 = 1.0F * target.getWidth() / mask.getWidth();
    float scale2 = 1.0F * target.getHeight() / mask.getHeight();
    if (scale1 > scale2)
    {
      scale2 = scale1;
    }
    else
    {
      scale1 = scale2;
    }
    m.postScale(scale2, scale1);
    
    c.drawBitmap(mask, m, paint);
    
    return target;
  }
  
  /**
   * Stored as is; it only affects bitmaps set afterwards through setFunnyImage or setNormalImage.
   */
  public void setImageMask(Bitmap maskBitmap)
  {
    this.maskBitmap = maskBitmap;
  }
  
  /**
   * Drops only the funny bitmap, without a redraw request; onDraw then falls back to the normal
   * one.
   */
  public final void clearFunny()
  {
    this.funnyBitmap = null;
    
    StringBuilder builder = new StringBuilder("cleanFunny()");builder.append(this.position);
  }
  
  /**
   * Starts a FunnyLoadThread for this view and the given directory, then returns at once.
   */
  public final void loadFunnyAsync(String userDirPath)
  {
    this.loading = true;
    FunnyLoadThread funnyLoadThread = new FunnyLoadThread(this, userDirPath);
    funnyLoadThread.start();
  }
  
  /**
   * Reads normalT_<position> from the directory (normalT_3 at position 3) and assigns it unmasked
   * and without invalidate, unlike setNormalImage. Any failure is rethrown as an
   * IllegalStateException carrying only the message.
   */
  public final void loadNormalFromDisk(String userDirPath)
  {
    // Locks on the view, so this block and the one in loadFunnyFromDisk never run at the same time
    // for one view.
    synchronized (this)
    {
      try
      {
        String localUri = "normalT_" + this.position;
        this.normalBitmap = SmytApiClient.loadPhotoPng(localUri, userDirPath);
        
        StringBuilder builder = new StringBuilder("firstLoadNormalFromDisk()");builder.append(this.position);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new IllegalStateException(e.getMessage());
      }
    }
  }
  
  /**
   * Same as loadNormalFromDisk, but reads funnyT_<position> into funnyBitmap.
   */
  public final void loadFunnyFromDisk(String userDirPath)
  {
    synchronized (this)
    {
      try
      {
        String localUri = "funnyT_" + this.position;
        this.funnyBitmap = SmytApiClient.loadPhotoPng(localUri, userDirPath);
        
        StringBuilder builder = new StringBuilder("firstLoadFunnyFromDisk()");builder.append(this.position);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new IllegalStateException(e.getMessage());
      }
    }
  }
  
  /**
   * Called by FunnyLoadThread when its load ends, loaded or not: the card can be moved again.
   */
  static void onFunnyLoaded(PhotoPreviewImageView view)
  {
    view.loading = false;
    view.postInvalidate();
  }
  
  public final boolean isLoading()
  {
    return this.loading;
  }
  
  /**
   * onDraw stops toggling and scheduling frames, so the bitmap shown now stays.
   */
  public final void pauseAnimation()
  {
    this.animating = false;
  }
  
  /**
   * Invalidates so that onDraw runs and restarts its self-scheduling toggle loop.
   */
  public final void resumeAnimation()
  {
    this.animating = true;
    
    invalidate();
  }
  
  public void setRandomMargin(float x, float y)
  {
    this.randomMarginX = x;
    this.randomMarginY = y;
  }
  
  public final float getRandomMarginX()
  {
    return this.randomMarginX;
  }
  
  public final float getRandomMarginY()
  {
    return this.randomMarginY;
  }
  
  /**
   * Only stored and copied by copyFrom; drawing ignores it.
   */
  public void setOnTop(boolean onTop)
  {
    this.onTop = onTop;
  }
}

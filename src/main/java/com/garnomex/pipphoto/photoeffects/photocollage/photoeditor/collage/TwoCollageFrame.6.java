package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import app.home.BlurEffects;
import picker.ColorPicker;

/**
 * Activity that arranges two masked photo frames, firstMaskFrame and borderMask, inside
 * backgroundFrameLayout according to a frame option chosen by position.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {

  private ImageView backgroundView;
  private RelativeLayout leftPanel;
  private RelativeLayout rightPanel;
  private Boolean hasBackground;
  private RelativeLayout hintLayout;
  private ImageView firstHintImage;
  private ImageView secondHintImage;
  private MaskableFrameLayout firstMaskFrame;
  private MaskableFrameLayout borderMask;
  private FrameLayout backgroundFrameLayout;
  /**
   * Indexed by the same position that applyLayout receives. Each entry is unboxed, so the array
   * must be at least as long as the highest position passed, and no entry may be null.
   */
  private final Boolean[] optionEnabled;

  /*
   * Applies the chosen frame option: the frame foreground, then the masks, sizes
   * and margins of both photo frames for the current screen size.
   */
  @Override

  public void applyLayout(int position) {
    // Comparing a Boolean with == false unboxes it, so a null entry throws NullPointerException
    // here, before any view is touched. A position past the array end throws
    // ArrayIndexOutOfBoundsException.
    if(optionEnabled[position] == false) {
      hasBackground = false;
      leftPanel.setVisibility(View.GONE);
      rightPanel.setVisibility(View.GONE);
      backgroundView.setVisibility(View.GONE);
      // Only positions 0 to 2 have a frame drawable here. Any other position leaves it null, and
      // setForeground(null) then clears the foreground.
      Drawable frame = null;
      if(position == 0)
        frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
      else if(position == 1)
        frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
      else if(position == 2)
        frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
      backgroundFrameLayout.setForeground(frame);
    } else {
      // hasBackground is true only after an enabled option has been applied, and false after a
      // disabled one.
      hasBackground = true;
      leftPanel.setVisibility(View.VISIBLE);
      rightPanel.setVisibility(View.VISIBLE);
      backgroundView.setVisibility(View.VISIBLE);
      // For positions 0 to 2 the size branches below set the frame drawable again, so this null
      // only lasts for positions 3 to 7.
      backgroundFrameLayout.setForeground(null);
      backgroundView.setVisibility(View.VISIBLE);
      // Animations are cleared before the hint layout is hidden.
      firstHintImage.clearAnimation();
      secondHintImage.clearAnimation();
      hintLayout.setVisibility(View.GONE);
    }

    // screenLayout packs several fields into one int, so it is masked down to the size bits before
    // comparing. A size that matches none of the four branches, such as undefined, leaves both
    // mask frames with their previous mask and layout.
    if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
      // Runs after the enabled check above. For positions 0 to 2 it replaces the foreground set or
      // cleared there, so the frame drawable shows whether or not the option is enabled.
      if (position == 0) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
        backgroundFrameLayout.setForeground(frame);
        // With CENTER gravity, FrameLayout adds leftMargin and topMargin to the centered position
        // and subtracts rightMargin and bottomMargin. The margins therefore act as offsets: this
        // frame sits 32dp left of and 20dp above center.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(256.0F, this), dpToPx(230.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(20.0F, this);
        layoutParams.rightMargin = dpToPx(32.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        // LayoutParams is imported as FrameLayout.LayoutParams, so both spellings build the same
        // type. This frame sits 55dp right of and 9dp below center, overlapping the first.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(217.0F, this), dpToPx(185.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.topMargin = dpToPx(9.0F, this);
        layoutParams1.leftMargin = dpToPx(55.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 1) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
        backgroundFrameLayout.setForeground(frame);
        // Two equal 115x175dp frames, offset 100dp left and 100dp right of center and both lifted
        // 7dp.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(115.0F, this), dpToPx(175.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(7.0F, this);
        layoutParams.rightMargin = dpToPx(100.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(115.0F, this), dpToPx(175.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.leftMargin = dpToPx(100.0F, this);
        layoutParams1.bottomMargin = dpToPx(7.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 2) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
        backgroundFrameLayout.setForeground(frame);
        // The two pentagon-masked frames are stacked diagonally: the first 90dp above and 66dp
        // left of center, the second 93dp below and 65dp left.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(200.0F, this), dpToPx(178.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(90.0F, this);
        layoutParams.rightMargin = dpToPx(66.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(200.0F, this), dpToPx(178.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.rightMargin = dpToPx(65.0F, this);
        layoutParams1.topMargin = dpToPx(93.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 3) {
        // MATCH_PARENT with top and bottom margins makes the column the parent height minus 24dp.
        // The width stays fixed at 192dp, pinned 12dp in from the left edge.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(12.0F, this);
        layoutParams.leftMargin = dpToPx(12.0F, this);
        layoutParams.topMargin = dpToPx(12.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(12.0F, this);
        layoutParams1.rightMargin = dpToPx(12.0F, this);
        layoutParams1.topMargin = dpToPx(12.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 4) {
        // Full width less 12dp on each side and a fixed 192dp height, pinned to the top. The
        // second frame mirrors it at the bottom.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(12.0F, this);
        layoutParams.rightMargin = dpToPx(12.0F, this);
        layoutParams.topMargin = dpToPx(12.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(12.0F, this);
        layoutParams1.leftMargin = dpToPx(12.0F, this);
        layoutParams1.rightMargin = dpToPx(12.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 5) {
        // No margins are set. Each call builds new params, so margins from a previously applied
        // position do not carry over and both frames reach the parent edges.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(277.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(291.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        borderMask.setMask(R.drawable.two_obj_photo_frame_6_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 6) {
        // The two columns have mirrored top and bottom margins, 42/74 and 74/42. They end up the
        // same height, parent height minus 116dp, with the right one 32dp lower.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(74.0F, this);
        layoutParams.leftMargin = dpToPx(12.0F, this);
        layoutParams.topMargin = dpToPx(42.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(42.0F, this);
        layoutParams1.rightMargin = dpToPx(12.0F, this);
        layoutParams1.topMargin = dpToPx(74.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 7) {
        // Same staggering as position 6, turned horizontally. Left and right margins of 42/74 and
        // 74/42 give two rows of equal width, with the bottom row 32dp further right.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(42.0F, this);
        layoutParams.rightMargin = dpToPx(74.0F, this);
        layoutParams.topMargin = dpToPx(12.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(12.0F, this);
        layoutParams1.leftMargin = dpToPx(74.0F, this);
        layoutParams1.rightMargin = dpToPx(42.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      }
    } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
      if (position == 0) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(183.0F, this), dpToPx(164.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(15.0F, this);
        layoutParams.rightMargin = dpToPx(26.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(155.0F, this), dpToPx(132.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.topMargin = dpToPx(7.0F, this);
        layoutParams1.leftMargin = dpToPx(39.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 1) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(85.0F, this), dpToPx(125.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(6.0F, this);
        layoutParams.rightMargin = dpToPx(70.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(85.0F, this), dpToPx(125.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.leftMargin = dpToPx(72.0F, this);
        layoutParams1.bottomMargin = dpToPx(6.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 2) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(145.0F, this), dpToPx(129.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(64.0F, this);
        layoutParams.rightMargin = dpToPx(46.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(145.0F, this), dpToPx(130.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.rightMargin = dpToPx(45.0F, this);
        layoutParams1.topMargin = dpToPx(66.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 3) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(8.0F, this);
        layoutParams.leftMargin = dpToPx(8.0F, this);
        layoutParams.topMargin = dpToPx(8.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(8.0F, this);
        layoutParams1.rightMargin = dpToPx(8.0F, this);
        layoutParams1.topMargin = dpToPx(8.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 4) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(8.0F, this);
        layoutParams.rightMargin = dpToPx(8.0F, this);
        layoutParams.topMargin = dpToPx(8.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(8.0F, this);
        layoutParams1.leftMargin = dpToPx(8.0F, this);
        layoutParams1.rightMargin = dpToPx(8.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 5) {
        // 198dp and 208dp wide; the large-screen values are 277dp and 291dp.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(198.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(208.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        borderMask.setMask(R.drawable.two_obj_photo_frame_6_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 6) {
        // Staggered columns with margins of 32/64 and 64/32, so both are the parent height minus
        // 96dp and the right one sits 32dp lower.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(64.0F, this);
        layoutParams.leftMargin = dpToPx(8.0F, this);
        layoutParams.topMargin = dpToPx(32.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(32.0F, this);
        layoutParams1.rightMargin = dpToPx(8.0F, this);
        layoutParams1.topMargin = dpToPx(64.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 7) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(32.0F, this);
        layoutParams.rightMargin = dpToPx(64.0F, this);
        layoutParams.topMargin = dpToPx(8.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(8.0F, this);
        layoutParams1.leftMargin = dpToPx(64.0F, this);
        layoutParams1.rightMargin = dpToPx(32.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      }
    } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
      if (position == 0) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(121.0F, this), dpToPx(108.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(10.0F, this);
        layoutParams.rightMargin = dpToPx(15.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(100.0F, this), dpToPx(84.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.topMargin = dpToPx(9.0F, this);
        layoutParams1.leftMargin = dpToPx(27.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 1) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(57.0F, this), dpToPx(83.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(4.0F, this);
        layoutParams.rightMargin = dpToPx(46.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(57.0F, this), dpToPx(83.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.leftMargin = dpToPx(49.0F, this);
        layoutParams1.bottomMargin = dpToPx(4.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 2) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(100.0F, this), dpToPx(87.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(40.0F, this);
        layoutParams.rightMargin = dpToPx(30.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(145.0F, this), dpToPx(87.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.rightMargin = dpToPx(45.0F, this);
        layoutParams1.topMargin = dpToPx(46.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 3) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(8.0F, this);
        layoutParams.leftMargin = dpToPx(8.0F, this);
        layoutParams.topMargin = dpToPx(8.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(8.0F, this);
        layoutParams1.rightMargin = dpToPx(8.0F, this);
        layoutParams1.topMargin = dpToPx(8.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 4) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(8.0F, this);
        layoutParams.rightMargin = dpToPx(8.0F, this);
        layoutParams.topMargin = dpToPx(8.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(8.0F, this);
        layoutParams1.leftMargin = dpToPx(8.0F, this);
        layoutParams1.rightMargin = dpToPx(8.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 5) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(130.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(140.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        borderMask.setMask(R.drawable.two_obj_photo_frame_6_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 6) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(64.0F, this);
        layoutParams.leftMargin = dpToPx(8.0F, this);
        layoutParams.topMargin = dpToPx(32.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(32.0F, this);
        layoutParams1.rightMargin = dpToPx(8.0F, this);
        layoutParams1.topMargin = dpToPx(64.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 7) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(32.0F, this);
        layoutParams.rightMargin = dpToPx(64.0F, this);
        layoutParams.topMargin = dpToPx(8.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(8.0F, this);
        layoutParams1.leftMargin = dpToPx(64.0F, this);
        layoutParams1.rightMargin = dpToPx(32.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      }
    } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
      if (position == 0) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(396.0F, this), dpToPx(356.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(29.0F, this);
        layoutParams.rightMargin = dpToPx(48.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(336.0F, this), dpToPx(286.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.topMargin = dpToPx(15.0F, this);
        layoutParams1.leftMargin = dpToPx(85.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 1) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(185.0F, this), dpToPx(275.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(13.0F, this);
        layoutParams.rightMargin = dpToPx(155.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx(185.0F, this), dpToPx(275.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.leftMargin = dpToPx(159.0F, this);
        layoutParams1.bottomMargin = dpToPx(13.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 2) {
        Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
        backgroundFrameLayout.setForeground(frame);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(315.0F, this), dpToPx(275.0F, this));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(138.0F, this);
        layoutParams.rightMargin = dpToPx(102.0F, this);
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(315.0F, this), dpToPx(275.0F, this));
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.rightMargin = dpToPx(102.0F, this);
        layoutParams1.topMargin = dpToPx(145.0F, this);
        borderMask.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 3) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(18.0F, this);
        layoutParams.leftMargin = dpToPx(18.0F, this);
        layoutParams.topMargin = dpToPx(18.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(18.0F, this);
        layoutParams1.rightMargin = dpToPx(18.0F, this);
        layoutParams1.topMargin = dpToPx(18.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 4) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(18.0F, this);
        layoutParams.rightMargin = dpToPx(18.0F, this);
        layoutParams.topMargin = dpToPx(18.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(18.0F, this);
        layoutParams1.leftMargin = dpToPx(18.0F, this);
        layoutParams1.rightMargin = dpToPx(18.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 5) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(429.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(450.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        borderMask.setMask(R.drawable.two_obj_photo_frame_6_mask2);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 6) {
        // Stagger margins of 62/94 and 94/62 keep the same 32dp offset between the two frames as
        // on other screen sizes.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(94.0F, this);
        layoutParams.leftMargin = dpToPx(18.0F, this);
        layoutParams.topMargin = dpToPx(62.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.bottomMargin = dpToPx(62.0F, this);
        layoutParams1.rightMargin = dpToPx(18.0F, this);
        layoutParams1.topMargin = dpToPx(94.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      } else if (position == 7) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = dpToPx(62.0F, this);
        layoutParams.rightMargin = dpToPx(94.0F, this);
        layoutParams.topMargin = dpToPx(18.0F, this);
        firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
        firstMaskFrame.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = dpToPx(18.0F, this);
        layoutParams1.leftMargin = dpToPx(94.0F, this);
        layoutParams1.rightMargin = dpToPx(62.0F, this);
        borderMask.setMask(R.drawable.pip_obj_f2_mask);
        borderMask.setLayoutParams(layoutParams1);
      }
    }
  }
}

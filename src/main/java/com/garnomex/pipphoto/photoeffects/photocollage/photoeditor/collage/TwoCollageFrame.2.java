package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.home.BlurEffects;
import app.picker.OptionItem;
import app.picker.ThumbnailItem;
import com.garnomex.gallerylibrary.GalleryHelper;
import com.garnomex.gridlibrary.TwoWayGridView;
import colorpicker.ColorPicker;
import media.DisplayOptions;
import media.MediaLoader;
import items.MediaItem;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for a two-photo collage. The visibility of its tab views doubles as its state: the
 * click handlers read which tabs are VISIBLE to decide which icon animations to play, then rewrite
 * that visibility.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {

    private List<MediaItem> frameItems;
    private TwoWayGridView categoryGrid;
    private RelativeLayout mainLayout;
    /**
     * Boxed Boolean, so it holds null until assigned, and unboxing it before then throws a
     * NullPointerException.
     */
    private Boolean hasBackground;
    private FrameLayout blurOverlay;
    private FrameLayout bannerAdFrameLayout;
    private ImageView backImage;
    private ImageView imageWithoutTextBackground;
    private ImageView imageWithTextBlur;
    private ImageView imageWithTextSticker;
    private ImageView imageWithTextOverlay;
    private ImageView animatedImage;
    private ImageView flipButton;
    private ImageView imageWithoutTextSticker;
    private ImageView backgroundBlurLayer;
    private ImageView borderImage;
    private ImageView eraseImage;
    private Animation clockwiseAnim;
    private Animation animation;
    private Toolbar toolbar;
    private LinearLayout cardViewSelect1;
    private LinearLayout cardViewSelect2;
    private LinearLayout cardViewSelect3;
    private LinearLayout cardViewSelect4;
    private LinearLayout cardViewSelect5;
    private LinearLayout cardViewUnselect4;
    private LinearLayout borderMenu;
    private LinearLayout cardViewUnselect2;
    private LinearLayout cardViewUnselect3;
    private LinearLayout cardViewUnselect1;
    private LinearLayout alignMenu;
    private LinearLayout animationMenu;
    private ImageView flipImage;
    private GalleryHelper galleryHelper2;
    private MediaLoader effectManager;
    private DisplayOptions displayOptions;
    /**
     * Boxed like hasBackground: null until assigned, and unboxing it earlier throws.
     */
    private Boolean frameSelector;
    /**
     * Final, so every constructor must assign it exactly once.
     */
    private final ArrayList<OptionItem> stickerGridView;
    private final ArrayList<ThumbnailItem> overlayItems;

    // Wires up the click listeners of the bottom tool tabs and the panels they open and close.
    private void setupClickListeners()
    {
        // Reloads the item list for the first VISIBLE tab among stickers, text and frames, checked
        // in that order. Only one list is loaded per click, and if none of the three is VISIBLE
        // the click does nothing.
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 is View.VISIBLE and 8 is View.GONE. A tab set to INVISIBLE (4) counts as not
                // shown in every check in this method.
                if (TwoCollageFrame.getTabStickers(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                    TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                    // The first grid is made visible before its items are loaded, and the second
                    // grid and crop view are hidden so only one list shows.
                    TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(0);
                    TwoCollageFrame.loadStickerItems(TwoCollageFrame.this);
                } else if (TwoCollageFrame.getTabText(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                    TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                    TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(0);
                    TwoCollageFrame.loadTextItems(TwoCollageFrame.this);
                } else if (TwoCollageFrame.getTabFrames(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                    TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                    TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(0);
                    TwoCollageFrame.loadFrameItems(TwoCollageFrame.this);
                }
            }
        });

        // Each cardViewSelect button hides one tab and plays that tab's paired icon animation. The
        // pairs are: filters with zoom and clockwise, borders with flip and anti-clockwise,
        // stickers with mirror and fade-in, text with clip and fade-out, frames with stretch and
        // slide-in. The menu handlers below play the same pairs, so a change to one pair must be
        // made in every handler.
        this.cardViewSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getZoomImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getClockwiseAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabFilters(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                // Collapses the grids, crop view and opacity seek bar so no panel from the
                // previous tool stays on screen.
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
            }
        });

        // Same pattern as cardViewSelect1 for the borders tab. It also hides the shape selector.
        this.cardViewSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getFlipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getAntiClockwiseAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabBorders(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
            }
        });

        this.cardViewSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getMirrorImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeInAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabStickers(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
            }
        });

        this.cardViewSelect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getClipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeOutAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabText(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
            }
        });

        this.cardViewSelect5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getStretchImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getSlideInAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabFrames(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
            }
        });

        // Opens the opacity seek bar. First it plays the paired animation for each of the borders,
        // stickers, text and frames tabs that is still VISIBLE. More than one can play if several
        // tabs are VISIBLE. The filters tab is not checked because this handler makes it VISIBLE.
        this.borderMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These checks must run before the setVisibility(8) calls further down. If they
                // ran after, every check would be false and no animation would play.
                if (TwoCollageFrame.getTabBorders(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getFlipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getAntiClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabStickers(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getMirrorImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeInAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabText(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getClipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeOutAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabFrames(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getStretchImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getSlideInAnim(TwoCollageFrame.this));
                }
                // The seek bar is shown, the crop tab hidden and the filters tab shown. Together
                // these mark this tool as the open one for the next handler's checks.
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getRotateImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getClockwiseAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabFilters(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                // These tabs are hidden only after the checks at the top have read them.
                TwoCollageFrame.getTabBorders(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabStickers(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabText(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabFrames(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabAdjust(TwoCollageFrame.this).setVisibility(8);
                // getEditorView can return null. setInEdit(false) is called only when a view
                // exists, to drop its edit state when another tool opens.
                if (TwoCollageFrame.getEditorView(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.getEditorView(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the shape selector. It plays the paired animation for each of the filters,
        // stickers, text and frames tabs still VISIBLE, then hides the blend tab and shows the
        // borders tab.
        this.cardViewUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TwoCollageFrame.getTabFilters(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getZoomImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabStickers(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getMirrorImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeInAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabText(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getClipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeOutAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabFrames(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getStretchImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getSlideInAnim(TwoCollageFrame.this));
                }
                // Shape selector shown before the other panels are collapsed. Nothing later in
                // this handler hides it again.
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getResizeImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getAntiClockwiseAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabBorders(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                // Hidden after the checks above have read them. Moving these lines up would stop
                // those animations from playing.
                TwoCollageFrame.getTabFilters(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabStickers(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabText(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabFrames(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabAdjust(TwoCollageFrame.this).setVisibility(8);
                if (TwoCollageFrame.getEditorView(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.getEditorView(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the sticker list. It plays the paired animation for each of the filters, borders,
        // text and frames tabs still VISIBLE, hides the effects tab and shows the stickers tab.
        this.cardViewUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress level is reset to -1 only when no animation, touch or pending save
                // is in progress. A running gesture or save keeps its current level.
                if (!TwoCollageFrame.isAnimating(TwoCollageFrame.this) && !TwoCollageFrame.isTouching(TwoCollageFrame.this)
                        && !TwoCollageFrame.getPendingSave(TwoCollageFrame.this)) {
                    TwoCollageFrame.setProgressLevel(TwoCollageFrame.this, -1);
                }
                if (TwoCollageFrame.getTabFilters(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getZoomImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabBorders(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getFlipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getAntiClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabText(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getClipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeOutAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabFrames(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getStretchImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getSlideInAnim(TwoCollageFrame.this));
                }
                TwoCollageFrame.getTiltImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeInAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabStickers(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
                // The grid is made visible before loadStickerItems fills it.
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.loadStickerItems(TwoCollageFrame.this);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                // Hidden only after the animation checks at the top have run.
                TwoCollageFrame.getTabFilters(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabBorders(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabText(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabFrames(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabAdjust(TwoCollageFrame.this).setVisibility(8);
                if (TwoCollageFrame.getEditorView(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.getEditorView(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the text list. It plays the paired animation for each of the filters, borders,
        // stickers and frames tabs still VISIBLE, hides the shapes tab and shows the text tab.
        this.cardViewUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TwoCollageFrame.getTabFilters(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getZoomImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabBorders(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getFlipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getAntiClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabStickers(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getMirrorImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeInAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabFrames(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getStretchImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getSlideInAnim(TwoCollageFrame.this));
                }
                TwoCollageFrame.getTrimImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeOutAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabText(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
                // The grid is made visible before loadTextItems fills it.
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.loadTextItems(TwoCollageFrame.this);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                // Hidden only after the checks at the top have read them.
                TwoCollageFrame.getTabFilters(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabBorders(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabStickers(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabFrames(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabAdjust(TwoCollageFrame.this).setVisibility(8);
                if (TwoCollageFrame.getEditorView(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.getEditorView(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the frame list. It plays the paired animation for each of the filters, borders,
        // stickers and text tabs still VISIBLE, hides the background tab and shows the frames tab.
        this.alignMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TwoCollageFrame.getTabFilters(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getZoomImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabBorders(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getFlipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getAntiClockwiseAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabStickers(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getMirrorImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeInAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getTabText(TwoCollageFrame.this).getVisibility() == 0) {
                    TwoCollageFrame.getClipImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFadeOutAnim(TwoCollageFrame.this));
                }
                // The erase icon with slide-in is this handler's own animation, separate from the
                // stretch and slide-in pair used when the frames tab is checked.
                TwoCollageFrame.getEraseImage(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getSlideInAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTabBackground(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabFrames(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getSecondGrid(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getCropImage(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getOpacitySeekBar(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getShapeSelector(TwoCollageFrame.this).setVisibility(8);
                // The grid is made visible before loadFrameItems fills it.
                TwoCollageFrame.getFirstGrid(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.loadFrameItems(TwoCollageFrame.this);
                TwoCollageFrame.getTabCrop(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabBlend(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabEffects(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabShapes(TwoCollageFrame.this).setVisibility(0);
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).setVisibility(0);
                // Hidden only after the checks at the top have read them.
                TwoCollageFrame.getTabFilters(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabBorders(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabStickers(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabText(TwoCollageFrame.this).setVisibility(8);
                TwoCollageFrame.getTabAdjust(TwoCollageFrame.this).setVisibility(8);
                if (TwoCollageFrame.getEditorView(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.getEditorView(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Slides the extras tab out and defers the rest of the work to the animation's end. None
        // of the tab or grid visibility is changed here.
        this.animationMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getTabExtras(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getSlideOutAnim(TwoCollageFrame.this));
                // The listener is attached just after startAnimation. It still receives the end
                // callback because a view animation only begins on the next drawn frame.
                // setAnimationListener replaces any earlier listener, so repeated clicks do not
                // stack extra openTextFormat calls. The listener stays on that Animation object
                // after it ends.
                TwoCollageFrame.getSlideOutAnim(TwoCollageFrame.this).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs only once the slide-out has ended, so the text format panel opens
                        // after the extras tab has moved away.
                        TwoCollageFrame.this.openTextFormat();
                        // Same null guard as in the other handlers: edit state is cleared only
                        // when an editor view exists.
                        if (TwoCollageFrame.getEditorView(TwoCollageFrame.this) != null) {
                            TwoCollageFrame.getEditorView(TwoCollageFrame.this).setInEdit(false);
                        }
                    }
                });
            }
        });
    }

}

/*
 * Lets the user style one line of text and returns it to the calling activity as PNG bytes. Typing
 * in previewEditText is copied into previewTextView, and four tab cards decide which option panel
 * is shown: the font grid, the solid-color grid, the gradient area or the grid of tiled image
 * fills. A solid color clears the shader on the preview's Paint and sets the text color, while a
 * gradient or image fill installs a shader, which then decides how glyphs are filled. The three
 * selected-index fields are shared by every selection handler; each handler resets the other two
 * (or all three) to -1 and refreshes the old cells. Saving takes a snapshot of previewTextView,
 * puts it in the result Intent and finishes.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;

import app.home.FontGridAdapter;
import app.picker.AssetCatalog;
import colorpicker.ColorPicker;

/**
 * Implements the color picker's listener and the selection listeners of the three grid adapters,
 * so every choice, from a dialog or a grid, is handled by a method of this activity.
 */
public class TextFormatActivity extends AppCompatActivity implements ColorPicker.CollageEditorListener, TextColorAdapter.TextColorSelectionListener, TextGradientColorAdapter.TextGradientColorSelectionListener, TextBitmapAdapter.TextBitmapSelectionListener {
    /**
     * Source strings for colorList, parsed once in initViews in the same order, so a color grid
     * position is also an index into this array.
     */
    private String[] colorHexes;
    /**
     * Shared by all panels: the same Animation object is started on whichever panel is being shown
     * or hidden.
     */
    Animation slideInAnimation;
    Animation slideOutAnimation;
    /**
     * Position of the highlighted cell in each grid, or -1 when that grid has none. Handlers use
     * the old value to refresh only that one cell before replacing or resetting it.
     */
    int selectedColorIndex = -1;
    int selectedGradientIndex = -1;
    int selectedBitmapIndex = -1;
    TextView previewTextView;
    EditText previewEditText;

    RelativeLayout fontInnerLayout;
    RelativeLayout colorInnerLayout;
    RelativeLayout gradientInnerLayout;
    RelativeLayout randomGradientLayout;
    RelativeLayout bitmapInnerLayout;
    CardView fontCard;
    CardView bitmapCard;
    CardView randomGradientCard;
    CardView setTextColorCard;
    CardView setTextGradientCard;
    RecyclerView colorsRecyclerView;
    RecyclerView bitmapRecyclerView;
    RecyclerView gradientRecyclerView;
    TextColorAdapter colorAdapter;
    TextGradientColorAdapter gradientAdapter;
    TextBitmapAdapter bitmapAdapter;
    /**
     * Parsed colors that back the 6-column color grid; colorList.get(position) is the color
     * applied when a cell is tapped.
     */
    ArrayList<Integer> colorList;
    /**
     * Thumbnails for the preset gradient grid, in the same order as the color pairs in
     * gradientHexes.
     */
    ArrayList<Integer> gradientResIds;
    /**
     * Image fills: the three AssetCatalog sample lists joined in the order they are added in
     * initViews, so a grid position counts across all three lists.
     */
    ArrayList<Integer> bitmapResIds;

    private String[] gradientHexes;

    Toolbar toolbar;
    GridView fontGridView;
    ImageView backgroundBlurView;
    int screenHeight;
    int screenWidth;
    FontGridAdapter fontAdapter;
    RelativeLayout mainLayout;
    /**
     * Asset file names; a font grid position is used directly as an index into this array when the
     * typeface is loaded.
     */
    private String[] fontFileNames;
    private Integer[] bitmapResIdArray;

    /**
     * Looks up the views, builds the color, gradient and image lists, and connects the three
     * RecyclerViews to their adapters with this activity as listener. It must run after
     * setContentView. Any exception ends setup at that step, and the fields after it stay
     * unassigned; later handlers then fail inside their own try blocks.
     */
    private void initViews() {
        try {
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            fontInnerLayout = findViewById(R.id.fontInnerRelativeLayout);
            colorInnerLayout = findViewById(R.id.colorInnerRelativeLayout);
            gradientInnerLayout = findViewById(R.id.gradientInnerRelativeLayout);
            bitmapInnerLayout = findViewById(R.id.bitmapInnerRelativeLayout);
            randomGradientLayout = findViewById(R.id.randomGradientRelativeLayout);
            colorsRecyclerView = findViewById(R.id.colorsRecyclerView);
            fontCard = findViewById(R.id.fontCardView);
            gradientRecyclerView = findViewById(R.id.gradientRecyclerView);
            bitmapRecyclerView = findViewById(R.id.bitmapRecyclerView);
            setTextColorCard = findViewById(R.id.setTextColor);
            setTextGradientCard = findViewById(R.id.setTextGradient);
            randomGradientCard = findViewById(R.id.randomGradientCardView);
            bitmapCard = findViewById(R.id.bitmapCardView);
            colorList = new ArrayList<>();
            gradientResIds = new ArrayList<>();
            bitmapResIds = new ArrayList<>();
            mainLayout = findViewById(R.id.main);
            fontGridView = findViewById(R.id.gridViewFont);
            previewTextView = findViewById(R.id.previewTextView);
            backgroundBlurView = findViewById(R.id.backgroundBlurLayer);
            previewEditText = findViewById(R.id.previewEditText);
            // Added to the flags already on the paint.
            previewTextView.setPaintFlags(previewTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            // 84 entries. Color.parseColor throws on a malformed string, which would end initViews
            // at this loop.
            colorHexes = new String[]{"#ff0000", "#ff1a1a", "#ff3333", "#ff4d4d", "#ff6666", "#ff8080", "#ff3300", "#ff471a", "#ff5c33", "#ff704d", "#ff8566", "#ff9980", "#cc6600", "#e67300", "#ff8000", "#ff8c1a", "#ff9933", "#ffa64d", "#cc9900", "#e6ac00", "#e6ac00", "#ffc61a", "#ffcc33", "#ffd24d", "#cc0066", "#e60073", "#ff0080", "#ff1a8c", "#ff3399", "#ff4da6", "#993366", "#ac3973", "#bf4080", "#c6538c", "#cc6699", "#d279a6", "#59b300", "#66cc00", "#73e600", "#80ff00", "#8cff1a", "#99ff33", "#5200cc", "#5c00e6", "#6600ff", "#751aff", "#8533ff", "#944dff", "#004de6", "#0055ff", "#1a66ff", "#3377ff", "#4d88ff", "#6699ff", "#5c5c8a", "#666699", "#7575a3", "#8585ad", "#9494b8", "#a3a3c2", "#663300", "#804000", "#994d00", "#b35900", "#cc6600", "#e67300", "#336600", "#408000", "#4d9900", "#59b300", "#66cc00", "#73e600", "#ffffff", "#cccccc", "#999999", "#808080", "#666666", "#404040", "#000000", "#333333", "#737373", "#999999", "#bfbfbf", "#e6e6e6"};
            for (String hex : colorHexes) {
                colorList.add(Color.parseColor(hex));
            }
            // Order matters: grid position p shows entry p here and onGradientSelected reads color
            // pair p, so reordering one list without the other pairs a thumbnail with the wrong
            // gradient.
            bitmapResIdArray = new Integer[]{R.drawable.gradient_one, R.drawable.gradient_two, R.drawable.gradient_three, R.drawable.gradient_four, R.drawable.gradient_five, R.drawable.gradient_six, R.drawable.gradient_seven, R.drawable.gradient_eight, R.drawable.gradient_nine, R.drawable.gradient_ten,
                    R.drawable.gradient_eleven, R.drawable.gradient_twelve, R.drawable.gradient_thirteen, R.drawable.gradient_fourteen, R.drawable.gradient_fifteen,
                    R.drawable.gradient_sixteen, R.drawable.gradient_seventeen, R.drawable.gradient_eightteen, R.drawable.gradient_nineteen, R.drawable.gradient_twenty,
                    R.drawable.gradient_twenty_one, R.drawable.gradient_twenty_two, R.drawable.gradient_twenty_three, R.drawable.gradient_twenty_four, R.drawable.gradient_twenty_five,
                    R.drawable.gradient_twenty_six, R.drawable.gradient_twenty_seven, R.drawable.gradient_twenty_eight, R.drawable.gradient_twenty_nine, R.drawable.gradient_thirty,
                    R.drawable.gradient_thirty_one, R.drawable.gradient_thirty_two, R.drawable.gradient_thirty_three, R.drawable.gradient_thirty_four, R.drawable.gradient_thirty_five,
                    R.drawable.gradient_thirty_six, R.drawable.gradient_thirty_seven, R.drawable.gradient_thirty_eight, R.drawable.gradient_thirty_nine, R.drawable.gradient_fourty,
                    R.drawable.gradient_fourty_one, R.drawable.gradient_fourty_two, R.drawable.gradient_fourty_three, R.drawable.gradient_fourty_four, R.drawable.gradient_fourty_five,
                    R.drawable.gradient_fourty_six, R.drawable.gradient_fourty_seven, R.drawable.gradient_fourty_eight, R.drawable.gradient_fourty_nine, R.drawable.gradient_fifty,
                    R.drawable.gradient_fifty_one, R.drawable.gradient_fifty_two, R.drawable.gradient_fifty_three, R.drawable.gradient_fifty_four, R.drawable.gradient_fifty_five,
                    R.drawable.gradient_fifty_six, R.drawable.gradient_fifty_seven, R.drawable.gradient_fifty_eight, R.drawable.gradient_fifty_nine, R.drawable.gradient_sixty};
            for (Integer resId : bitmapResIdArray) {
                gradientResIds.add(resId);
            }
            // Appended in this order; changing the order changes which image each position of the
            // bitmap grid loads.
            for (Integer resId : AssetCatalog.patternTemplateThumbs) {
                bitmapResIds.add(resId);
            }
            for (Integer resId : AssetCatalog.woodAndMarbleBackgroundSamples) {
                bitmapResIds.add(resId);
            }
            for (Integer resId : AssetCatalog.stoneBackgroundSamples) {
                bitmapResIds.add(resId);
            }
            // Start/end color pairs; gradient n uses entries 2n and 2n + 1
            gradientHexes = new String[]{"#f5576c", "#f6d365", "#fda085", "#f6d365", "#009efd", "#2af598", "#cd9cf2", "#f6f3ff", "#ff9a9e", "#fad0c4", "#96e6a1", "#d4fc79", "#d57eeb", "#fccb90", "#4facfe", "#00f2fe", "#330867", "#30cfd0", "#764ba2", "#667eea", "#f9f586", "#96fbc4", "#6a85b6", "#bac8e0", "#f43b47", "#453a94", "#13547a", "#80d0c7", "#ff0844", "#ffb199", "#000000", "#434343", "#596164", "#868f96", "#ff758c", "#ff7eb3", "#8baaaa", "#ae8b9c", "#c79081", "#dfa579", "#b721ff", "#21d4fd", "#09203f", "#537895", "#c71d6f", "#d09693", "#50c9c3", "#96deda", "#f77062", "#fe5196", "#5d4157", "#a8caba", "#f4d03f", "#16a085", "#ff5858", "#f09819", "#dad4ec", "#f3e7e9", "#f794a4", "#fdd6bd", "#0fd850", "#f9f047", "#f9f047", "#eacda3", "#e6b980", "#eacda3", "#ec8c69", "#ed6ea0", "#12fff7", "#b3ffab", "#243949", "#517fa4", "#616161", "#9bc5c3", "#50cc7f", "#f5d100", "#c1c161", "#d4d4b1", "#007adf", "#00ecbc", "#134E5E", "#71B280", "#085078", "#85D8CE", "#614385", "#516395", "#1F1C2C", "#928DAB", "#FF8008", "#FFC837", "#1D976C", "#93F9B9", "#EB3349", "#F45C43", "#DD5E89", "#F7BB97", "#1A2980", "#26D0CE", "#61045F", "#AA076B", "#FF512F", "#DD2476", "#F09819", "#EDDE5D", "#348F50", "#56B4D3", "#9733EE", "#DA22FF", "#02AAB0", "#00CDAC", "#ec008c", "#fc6767", "#94716B", "#B79891", "#292E49", "#536976", "#799F0C", "#FFE000", "#799F0C", "#ACBB78"};
            colorAdapter = new TextColorAdapter(this, colorList);
            // Six columns for colors and preset gradients; the image fill grid below uses four.
            RecyclerView.LayoutManager colorLayoutManager = new GridLayoutManager(this, 6);
            colorsRecyclerView.setLayoutManager(colorLayoutManager);
            // Cell changes never resize the RecyclerView itself, so it does not need a full
            // relayout on each notifyItemChanged.
            colorsRecyclerView.setHasFixedSize(true);
            colorsRecyclerView.setAdapter(colorAdapter);
            // Taps on this grid are delivered to onColorSelected(int); onGradientSelected and
            // onItemSelected are the callbacks for the other two grids.
            colorAdapter.setListener(this);
            gradientAdapter = new TextGradientColorAdapter(this, gradientResIds);
            RecyclerView.LayoutManager gradientLayoutManager = new GridLayoutManager(this, 6);
            gradientRecyclerView.setLayoutManager(gradientLayoutManager);
            gradientRecyclerView.setHasFixedSize(true);
            gradientRecyclerView.setAdapter(gradientAdapter);
            gradientAdapter.setListener(this);
            bitmapAdapter = new TextBitmapAdapter(this, bitmapResIds);
            RecyclerView.LayoutManager bitmapLayoutManager = new GridLayoutManager(this, 4);
            bitmapRecyclerView.setLayoutManager(bitmapLayoutManager);
            bitmapRecyclerView.setHasFixedSize(true);
            bitmapRecyclerView.setAdapter(bitmapAdapter);
            bitmapAdapter.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fills the preview text with the chosen bitmap, tiled
    @Override
    public void onItemSelected(int position) {
        try {
            if (this.selectedColorIndex != -1) {
                // The adapter's selection is cleared first, so the rebind that notifyItemChanged
                // triggers draws the old cell from the cleared state.
                colorAdapter.clearSelection();
                colorAdapter.notifyItemChanged(this.selectedColorIndex);
                this.selectedColorIndex = -1;
            }
            if (this.selectedGradientIndex != -1) {
                gradientAdapter.clearSelection();
                gradientAdapter.notifyItemChanged(this.selectedGradientIndex);
                this.selectedGradientIndex = -1;
            }
            // The previous bitmap cell is only refreshed, without clearSelection, because
            // selectedBitmapIndex is replaced with position right after.
            if (this.selectedBitmapIndex != -1) {
                bitmapAdapter.notifyItemChanged(this.selectedBitmapIndex);
            }
            this.selectedBitmapIndex = position;
            // Setting the unchanged text again makes the view lay out and redraw; the shader is
            // set below before that redraw runs.
            String text = this.previewTextView.getText().toString();
            previewTextView.setText(text);
            // A new bitmap is decoded from bitmapResIds.get(position) on every tap; a position
            // past the joined list throws and is caught.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapResIds.get(position));
            // REPEAT on both axes tiles the image when the text is larger than the bitmap. The
            // shader takes over from the text color until a solid color sets it back to null.
            Shader.TileMode tileMode = Shader.TileMode.REPEAT;
            previewTextView.getPaint().setShader(new BitmapShader(bitmap, tileMode, tileMode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-argument variant, from the colour picker dialog. color is applied as the text color,
     * and afterwards no grid cell stays selected.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        try {
            // A Paint shader overrides the color when glyphs are filled, so it is removed first;
            // otherwise the new color would not show.
            previewTextView.getPaint().setShader(null);
            previewTextView.setTextColor(color);
            if (this.selectedGradientIndex != -1) {
                gradientAdapter.clearSelection();
                gradientAdapter.notifyItemChanged(this.selectedGradientIndex);
                this.selectedGradientIndex = -1;
            }
            if (this.selectedColorIndex != -1) {
                colorAdapter.clearSelection();
                colorAdapter.notifyItemChanged(this.selectedColorIndex);
                this.selectedColorIndex = -1;
            }
            if (this.selectedBitmapIndex != -1) {
                bitmapAdapter.clearSelection();
                bitmapAdapter.notifyItemChanged(this.selectedBitmapIndex);
                this.selectedBitmapIndex = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the toolbar, builds the lists and grids through initViews, fills the font grid, and
     * registers listeners for typing, the four tab cards and the random-gradient card. A failure
     * after setContentView is caught and printed, and any listener not yet registered stays
     * unregistered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both must be set before setContentView builds the window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        try {
            toolbar = findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Add text");
            // Screen size in pixels at creation, kept in the two fields.
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            screenWidth = defaultDisplay.getWidth();
            screenHeight = defaultDisplay.getHeight();
            initViews();
            backgroundBlurView = findViewById(R.id.backgroundBlurLayer);
            backgroundBlurView.setImageResource(AssetCatalog.gradientBackground);
            // A font's grid position is its index here; createFromAsset reads these names from the
            // app's assets folder.
            fontFileNames = new String[]{"font_abc_1.ttf", "font_abc_2.ttf", "font_abc_3.otf", "font_abc_4.otf", "font_abc_5.ttf", "font_abc_6.ttf"};
            fontAdapter = new FontGridAdapter(this, R.layout.row_grid, fontFileNames);
            fontGridView.setAdapter(fontAdapter);
            fontGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // notifyDataSetChanged redraws every cell, so both the previously selected
                        // font cell and the new one update.
                        fontAdapter.select(position);
                        fontAdapter.notifyDataSetChanged();

                        // createFromAsset throws for a missing or unreadable file, and the catch
                        // leaves the current typeface in place.
                        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), fontFileNames[position]);
                        if (typeface != null) {
                            previewTextView.setTypeface(typeface, Typeface.NORMAL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both are OR-ed onto the existing input type.
            previewEditText.setInputType((previewEditText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) | InputType.TYPE_TEXT_VARIATION_FILTER);
            // Each edit is copied into the preview, and the cursor is moved to the end of the
            // field.
            previewEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // setSelection only moves the cursor and leaves the text unchanged, so it
                        // does not fire this watcher again.
                        previewEditText.setSelection(previewEditText.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    try {
                        // compareToIgnoreCase with "" returns 0 only for an empty string.
                        // Non-empty text is copied as typed; an empty field shows the placeholder
                        // in the preview, and that placeholder is also what a save captures.
                        if (text.toString().compareToIgnoreCase("") != 0) {
                            previewTextView.setText(text.toString());
                        } else {
                            previewTextView.setText("Add text here");
                        }
                        previewEditText.setSelection(previewEditText.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            previewEditText.setFocusableInTouchMode(true);
            // The font tab starts highlighted.
            fontInnerLayout.setBackgroundResource(R.drawable.selector_collage_green);
            // The four tab handlers follow one pattern. If their panel is already visible, they do
            // nothing. Otherwise each visible panel slides out and is set GONE, their own panel
            // slides in, and only their tab's inner layout keeps the highlight background;
            // resource id 0 removes it from the others.
            fontCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (fontGridView.getVisibility() != View.VISIBLE) {
                            if (colorsRecyclerView.getVisibility() == View.VISIBLE) {
                                colorsRecyclerView.startAnimation(slideOutAnimation);
                                colorsRecyclerView.setVisibility(View.GONE);
                            }
                            if (randomGradientLayout.getVisibility() == View.VISIBLE) {
                                randomGradientLayout.startAnimation(slideOutAnimation);
                                randomGradientLayout.setVisibility(View.GONE);
                            }
                            if (bitmapRecyclerView.getVisibility() == View.VISIBLE) {
                                bitmapRecyclerView.startAnimation(slideOutAnimation);
                                bitmapRecyclerView.setVisibility(View.GONE);
                            }
                            fontGridView.startAnimation(slideInAnimation);
                            fontGridView.setVisibility(View.VISIBLE);
                            fontInnerLayout.setBackgroundResource(R.drawable.selector_collage_green);
                            colorInnerLayout.setBackgroundResource(0);
                            gradientInnerLayout.setBackgroundResource(0);
                            bitmapInnerLayout.setBackgroundResource(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setTextColorCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (colorsRecyclerView.getVisibility() != View.VISIBLE) {
                            if (fontGridView.getVisibility() == View.VISIBLE) {
                                fontGridView.startAnimation(slideOutAnimation);
                                fontGridView.setVisibility(View.GONE);
                            }
                            if (randomGradientLayout.getVisibility() == View.VISIBLE) {
                                randomGradientLayout.startAnimation(slideOutAnimation);
                                randomGradientLayout.setVisibility(View.GONE);
                            }
                            if (bitmapRecyclerView.getVisibility() == View.VISIBLE) {
                                bitmapRecyclerView.startAnimation(slideOutAnimation);
                                bitmapRecyclerView.setVisibility(View.GONE);
                            }
                            colorsRecyclerView.startAnimation(slideInAnimation);
                            colorsRecyclerView.setVisibility(View.VISIBLE);
                            fontInnerLayout.setBackgroundResource(0);
                            colorInnerLayout.setBackgroundResource(R.drawable.selector_collage_green);
                            gradientInnerLayout.setBackgroundResource(0);
                            bitmapInnerLayout.setBackgroundResource(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bitmapCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (bitmapRecyclerView.getVisibility() != View.VISIBLE) {
                            if (fontGridView.getVisibility() == View.VISIBLE) {
                                fontGridView.startAnimation(slideOutAnimation);
                                fontGridView.setVisibility(View.GONE);
                            }
                            if (colorsRecyclerView.getVisibility() == View.VISIBLE) {
                                colorsRecyclerView.startAnimation(slideOutAnimation);
                                colorsRecyclerView.setVisibility(View.GONE);
                            }
                            if (randomGradientLayout.getVisibility() == View.VISIBLE) {
                                randomGradientLayout.startAnimation(slideOutAnimation);
                                randomGradientLayout.setVisibility(View.GONE);
                            }
                            bitmapRecyclerView.startAnimation(slideInAnimation);
                            bitmapRecyclerView.setVisibility(View.VISIBLE);
                            fontInnerLayout.setBackgroundResource(0);
                            colorInnerLayout.setBackgroundResource(0);
                            gradientInnerLayout.setBackgroundResource(0);
                            bitmapInnerLayout.setBackgroundResource(R.drawable.selector_collage_green);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Does not switch panels. Each tap builds a new five-color gradient and clears all
            // three grid selections, because no grid cell matches the preview any more.
            randomGradientCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Random random = new Random();
                        if (selectedGradientIndex != -1) {
                            gradientAdapter.clearSelection();
                            gradientAdapter.notifyItemChanged(selectedGradientIndex);
                            selectedGradientIndex = -1;
                        }
                        if (selectedColorIndex != -1) {
                            colorAdapter.clearSelection();
                            colorAdapter.notifyItemChanged(selectedColorIndex);
                            selectedColorIndex = -1;
                        }
                        if (selectedBitmapIndex != -1) {
                            bitmapAdapter.clearSelection();
                            bitmapAdapter.notifyItemChanged(selectedBitmapIndex);
                            selectedBitmapIndex = -1;
                        }
                        String text = previewTextView.getText().toString();
                        previewTextView.setText(text);
                        // Measured after the text is set, so the gradient spans the current text.
                        // nextInt(256) gives 0 to 255 for each channel. Example: text measuring
                        // 300 px at a 60 px text size gives a gradient from (0,0) to (300,60);
                        // null positions space the five colors evenly at 0, 0.25, 0.5, 0.75 and 1,
                        // and CLAMP keeps the end colors beyond those points.
                        float textWidth = previewTextView.getPaint().measureText(previewTextView.getText().toString());
                        // Five random opaque colors spread across the text width
                        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, textWidth, previewTextView.getTextSize(), new int[]{Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)), Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)), Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)), Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)), Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))}, null, Shader.TileMode.CLAMP);
                        previewTextView.getPaint().setShader(linearGradient);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same pattern as the other tabs: here the panel is randomGradientLayout and the
            // highlighted tab is gradientInnerLayout.
            setTextGradientCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (randomGradientLayout.getVisibility() != View.VISIBLE) {
                            if (fontGridView.getVisibility() == View.VISIBLE) {
                                fontGridView.startAnimation(slideOutAnimation);
                                fontGridView.setVisibility(View.GONE);
                            }
                            if (colorsRecyclerView.getVisibility() == View.VISIBLE) {
                                colorsRecyclerView.startAnimation(slideOutAnimation);
                                colorsRecyclerView.setVisibility(View.GONE);
                            }
                            if (bitmapRecyclerView.getVisibility() == View.VISIBLE) {
                                bitmapRecyclerView.startAnimation(slideOutAnimation);
                                bitmapRecyclerView.setVisibility(View.GONE);
                            }
                            randomGradientLayout.startAnimation(slideInAnimation);
                            randomGradientLayout.setVisibility(View.VISIBLE);
                            fontInnerLayout.setBackgroundResource(0);
                            colorInnerLayout.setBackgroundResource(0);
                            gradientInnerLayout.setBackgroundResource(R.drawable.selector_collage_green);
                            bitmapInnerLayout.setBackgroundResource(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the toolbar actions; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_format, menu);
        return true;
    }

    /**
     * Handles the save and color actions. The value from super is returned for every item,
     * including the two handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.action_save) {
                try {
                    // Returns the rendered preview text as PNG bytes to the caller
                    Intent intent = new Intent();
                    // The drawing cache holds the view as drawn, so the bitmap contains the
                    // current text, typeface and fill at the view's own size.
                    previewTextView.setDrawingCacheEnabled(true);
                    previewTextView.buildDrawingCache();
                    Bitmap drawingCache = previewTextView.getDrawingCache();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value has no effect on the output; the bytes
                    // are stored under the key "Bitmap".
                    drawingCache.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    intent.putExtra("Bitmap", byteArrayOutputStream.toByteArray());
                    setResult(RESULT_OK, intent);
                    // setResult comes before finish, so the caller receives RESULT_OK with the
                    // bytes. A null cache fails at compress; the catch then leaves the activity
                    // open with no result set.
                    finish();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (itemId == R.id.action_color) {
                try {
                    // The chosen color is delivered to onColorSelected(int, int). The dialog is
                    // shown on the framework fragment manager with the tag "d", which matches the
                    // android.app.DialogFragment type it uses.
                    DialogFragment colorPicker = ColorPicker.newInstance(0, null, null, Color.BLACK, true);
                    colorPicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorPicker.show(getFragmentManager(), "d");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Callback from the color grid: the preview gets colorList.get(position) as a solid color.
     * Example: position 78 is "#000000" in colorHexes, so the text turns black.
     */
    @Override
    public void onColorSelected(int position) {
        try {
            if (selectedGradientIndex != -1) {
                gradientAdapter.clearSelection();
                gradientAdapter.notifyItemChanged(selectedGradientIndex);
                selectedGradientIndex = -1;
            }
            if (selectedBitmapIndex != -1) {
                bitmapAdapter.clearSelection();
                bitmapAdapter.notifyItemChanged(selectedBitmapIndex);
                selectedBitmapIndex = -1;
            }
            // Removed so that the solid text color is what gets drawn; a leftover gradient or
            // image shader would override it.
            previewTextView.getPaint().setShader(null);
            // Only the old cell is refreshed, because selectedColorIndex moves to position right
            // after.
            if (selectedColorIndex != -1) {
                // Only the old cell is refreshed, as in onItemSelected, because the index is
                // replaced just below.
                colorAdapter.notifyItemChanged(selectedColorIndex);
            }
            selectedColorIndex = position;
            previewTextView.setTextColor(colorList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the picker changes nothing in the preview.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Preset gradient at grid position p uses color pair p: for p = 3 that is gradientHexes[6] and
     * gradientHexes[7]. The 120 entries give 60 pairs, one per thumbnail. A position past 59
     * throws and is caught.
     */
    @Override
    public void onGradientSelected(int position) {
        try {
            if (selectedColorIndex != -1) {
                colorAdapter.clearSelection();
                colorAdapter.notifyItemChanged(selectedColorIndex);
                selectedColorIndex = -1;
            }
            if (selectedBitmapIndex != -1) {
                bitmapAdapter.clearSelection();
                bitmapAdapter.notifyItemChanged(selectedBitmapIndex);
                selectedBitmapIndex = -1;
            }
            if (selectedGradientIndex != -1) {
                // Refreshed only, not cleared, because selectedGradientIndex is replaced with
                // position on the next line.
                gradientAdapter.notifyItemChanged(selectedGradientIndex);
            }
            selectedGradientIndex = position;
            String text = previewTextView.getText().toString();
            previewTextView.setText(text);
            // With two colors and null positions, the start color sits at (0,0) and the end color
            // at (text width, text size); CLAMP keeps the end colors beyond those points. For p =
            // 0 the pair is "#f5576c" to "#f6d365".
            LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, previewTextView.getPaint().measureText(previewTextView.getText().toString()), previewTextView.getTextSize(), new int[]{Color.parseColor(gradientHexes[position * 2]), Color.parseColor(gradientHexes[(position * 2) + 1])}, null, Shader.TileMode.CLAMP);
            previewTextView.getPaint().setShader(linearGradient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Tests the add-text screen. Typing into the edit text updates a preview, and the font grid and
 * the colour, gradient and bitmap cards style it. Save returns the rendered preview as PNG bytes
 * in the Bitmap extra. The helpers all work on the screen field: preview reads the preview view,
 * menu fires a toolbar item, tapCell opens a tab and clicks a cell, and marked reads a cell's
 * check mark. The fill tests check that a colour, a gradient and a bitmap shader each clear the
 * others, and that a colour from the picker dialog does the same.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import colorpicker.ColorPicker;

/** The add-text screen styles its preview and returns it as PNG bytes. */
public class TextFormatActivityTest extends AppTest {
    /**
     * Set by each test at launch. The helpers read from it, so they only work after that
     * assignment.
     */
    private TextFormatActivity screen;

    private TextView preview() {
        return screen.findViewById(R.id.previewTextView);
    }

    private void menu(int id) {
        Toolbar toolbar = screen.findViewById(R.id.tool_bar);
        // Fails clearly when the item is missing, since performIdentifierAction would only return
        // false.
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle(300);
    }

    /** Opens the tab of the given card and taps the cell at position of the grid it shows. */
    private void tapCell(int tab, int grid, int position) {
        screen.findViewById(tab).performClick();
        idle(500);
        RecyclerView list = screen.findViewById(grid);
        assertEquals(View.VISIBLE, list.getVisibility());
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so the
        // position must be on screen after the idle.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(500);
    }

    /** Whether the cell at position of the grid shows its check mark (the grid must be showing). */
    private boolean marked(int grid, int position) {
        RecyclerView list = screen.findViewById(grid);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.doneMark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void typedTextTakesFontAndColourAndIsSavedAsPng() {
        screen = launch(TextFormatActivity.class, new Intent(app, TextFormatActivity.class));
        EditText input = screen.findViewById(R.id.previewEditText);
        input.setText("Hello");
        assertEquals("Hello", preview().getText().toString());
        input.setText("");
        // An empty input shows placeholder text instead of an empty preview.
        assertEquals("Add text here", preview().getText().toString());
        input.setText("Hi there");

        // The six asset fonts each give the text its own width; the tapped cell is highlighted.
        GridView fonts = screen.findViewById(R.id.gridViewFont);
        assertEquals(6, fonts.getCount());
        // The width before any tap plus one width per asset font makes seven distinct values if
        // every font differs. A repeated width would shrink the set below 7.
        Set<Float> widths = new HashSet<>();
        widths.add(preview().getPaint().measureText("Hi there"));
        for (int i = 0; i < 6; i++) {
            fonts.performItemClick(fonts.getChildAt(i), i, i);
            idle(100);
            widths.add(preview().getPaint().measureText("Hi there"));
            assertNotNull(fonts.getChildAt(i).getBackground());
            // The next cell must have no background, wrapping from index 5 to 0, so only the
            // tapped cell is highlighted.
            assertNull(fonts.getChildAt((i + 1) % 6).getBackground());
        }
        assertEquals(7, widths.size());

        tapCell(R.id.setTextColor, R.id.colorsRecyclerView, 0);
        // Opening the colour tab hides the font grid.
        assertEquals(View.GONE, fonts.getVisibility());
        assertEquals(0xffff0000, preview().getCurrentTextColor());
        assertTrue(marked(R.id.colorsRecyclerView, 0));

        menu(R.id.action_save);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        byte[] png = shadowOf(screen).getResultIntent().getByteArrayExtra("Bitmap");
        // 0x89 followed by 'P' begins the PNG signature, so the bytes are a PNG and not some other
        // format.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved bitmap has the preview's size, which shows it was rendered from the preview
        // view.
        assertEquals(preview().getWidth(), saved.getWidth());
        assertEquals(preview().getHeight(), saved.getHeight());
        int redPixels = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                int p = saved.getPixel(x, y);
                // Counts opaque, strongly red pixels. More than 100 shows the text itself was
                // drawn in the chosen colour.
                if (Color.alpha(p) == 255 && Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60) redPixels++;
            }
        }
        assertTrue("text drawn in red: " + redPixels, redPixels > 100);
    }

    @Test
    public void eachFillReplacesTheOtherKinds() {
        screen = launch(TextFormatActivity.class, new Intent(app, TextFormatActivity.class));
        tapCell(R.id.setTextGradient, R.id.gradientRecyclerView, 3);
        assertTrue(preview().getPaint().getShader() instanceof LinearGradient);
        assertTrue(marked(R.id.gradientRecyclerView, 3));

        tapCell(R.id.bitmapCardView, R.id.bitmapRecyclerView, 0);
        assertTrue(preview().getPaint().getShader() instanceof BitmapShader);
        assertTrue(marked(R.id.bitmapRecyclerView, 0));
        RecyclerView gradients = screen.findViewById(R.id.gradientRecyclerView);
        // Choosing a bitmap hides the gradient grid's parent, so the gradient tab is closed.
        assertEquals(View.GONE, ((View) gradients.getParent()).getVisibility());

        screen.findViewById(R.id.setTextGradient).performClick();
        idle(500);
        // Reopening gradients after the bitmap fill shows no mark at 3, so the earlier choice was
        // cleared.
        assertFalse(marked(R.id.gradientRecyclerView, 3));
        // The random gradient card sets a LinearGradient without any cell tap and without an idle.
        screen.findViewById(R.id.randomGradientCardView).performClick();
        assertTrue(preview().getPaint().getShader() instanceof LinearGradient);

        tapCell(R.id.setTextColor, R.id.colorsRecyclerView, 1);
        // A solid colour removes the shader, so the text colour shows.
        assertNull(preview().getPaint().getShader());
        assertEquals(Color.parseColor("#ff1a1a"), preview().getCurrentTextColor());
        assertTrue(marked(R.id.colorsRecyclerView, 1));
        screen.findViewById(R.id.bitmapCardView).performClick();
        idle(500);
        // The bitmap choice is unmarked once a colour has replaced it.
        assertFalse(marked(R.id.bitmapRecyclerView, 0));
    }

    @Test
    public void colourMenuOpensThePickerWhoseColourReplacesTheFill() {
        screen = launch(TextFormatActivity.class, new Intent(app, TextFormatActivity.class));
        tapCell(R.id.setTextGradient, R.id.gradientRecyclerView, 0);
        assertNotNull(preview().getPaint().getShader());

        menu(R.id.action_color);
        ColorPicker picker = (ColorPicker) screen.getFragmentManager().findFragmentByTag("d");
        assertNotNull("colour picker shown", picker);
        // The dialog's root is reached through its OK button, so the seek bars can be found within
        // it.
        View dialog = picker.getDialog().findViewById(R.id.color_picker_ok).getRootView();
        ((SeekBar) dialog.findViewById(R.id.color_picker_red)).setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.color_picker_green)).setProgress(128);
        ((SeekBar) dialog.findViewById(R.id.color_picker_blue)).setProgress(255);
        dialog.findViewById(R.id.color_picker_ok).performClick();
        idle(300);

        assertNull(preview().getPaint().getShader());
        // Red 0, green 128 (0x80) and blue 255 (0xff) at full alpha give 0xff0080ff. Choosing that
        // colour also drops the gradient shader.
        assertEquals(0xff0080ff, preview().getCurrentTextColor());
        // The fragment tagged d is gone after OK, while the screen itself stays open.
        assertNull(screen.getFragmentManager().findFragmentByTag("d"));
        assertFalse(screen.isFinishing());
    }
}

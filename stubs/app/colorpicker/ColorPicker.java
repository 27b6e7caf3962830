/*
 * Stand-in for the unserved colour picker library (colorpicker.ColorPicker), written from its callers
 * (TextFormatActivity and the collage frames): a framework DialogFragment that lets the user mix a colour
 * and reports it to its activity, which implements ColorPicker.CollageEditorListener.
 */
package colorpicker;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

public class ColorPicker extends DialogFragment {

    /** The host activity gets the chosen colour (on OK) and the dismissal. */
    public interface CollageEditorListener {
        void onColorSelected(int dialogId, int color);

        default void onDialogDismissed(int dialogId) {
        }
    }

    private static final String ARG_ID = "id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_OK = "ok";
    private static final String ARG_COLOR = "color";
    private static final String ARG_ALPHA = "alpha";

    private int color;
    private View preview;

    public static ColorPicker newInstance(int dialogId, String title, String okText, int initialColor, boolean showAlpha) {
        ColorPicker picker = new ColorPicker();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, dialogId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_OK, okText);
        args.putInt(ARG_COLOR, initialColor);
        args.putBoolean(ARG_ALPHA, showAlpha);
        picker.setArguments(args);
        return picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        color = savedInstanceState != null ? savedInstanceState.getInt(ARG_COLOR) : getArguments().getInt(ARG_COLOR);
        if (!getArguments().getBoolean(ARG_ALPHA)) {
            color |= 0xFF000000;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.color_picker_dialog, container, false);
        if (args.getString(ARG_TITLE) != null) {
            ((TextView) root.findViewById(R.id.color_picker_title)).setText(args.getString(ARG_TITLE));
        }
        preview = root.findViewById(R.id.color_picker_preview);
        preview.setBackgroundColor(color);
        bind(root.findViewById(R.id.color_picker_alpha), 24);
        bind(root.findViewById(R.id.color_picker_red), 16);
        bind(root.findViewById(R.id.color_picker_green), 8);
        bind(root.findViewById(R.id.color_picker_blue), 0);
        root.findViewById(R.id.color_picker_alpha).setVisibility(args.getBoolean(ARG_ALPHA) ? View.VISIBLE : View.GONE);
        Button ok = root.findViewById(R.id.color_picker_ok);
        if (args.getString(ARG_OK) != null) {
            ok.setText(args.getString(ARG_OK));
        }
        ok.setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity instanceof CollageEditorListener) {
                ((CollageEditorListener) activity).onColorSelected(args.getInt(ARG_ID), color);
            }
            dismiss();
        });
        return root;
    }

    /** One seek bar per channel; shift is the channel's bit position in the ARGB int. */
    private void bind(SeekBar bar, final int shift) {
        bar.setMax(255);
        bar.setProgress((color >>> shift) & 0xFF);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                color = (color & ~(0xFF << shift)) | (progress << shift);
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_COLOR, color);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity instanceof CollageEditorListener) {
            ((CollageEditorListener) activity).onDialogDismissed(getArguments().getInt(ARG_ID));
        }
    }
}

/*
 * Adapts a list of ThumbnailItem entries for a picker grid. Each getView call inflates a new row,
 * gives the image an accessibility description chosen by mode ("B", "O" or "S", case-insensitive)
 * and position, then loads the item's drawable through Picasso with ThumbnailTransformation if the
 * item asks for it.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.transformation.ThumbnailTransformation;

public class PickerAdapter extends BaseAdapter {

  /**
   * Overwritten on every getView call, so it holds only the most recently built row's views.
   */
  ViewHolder holder;
  String mode;
  private ArrayList<ThumbnailItem> items;
  private Context context;

  public PickerAdapter(Context context, ArrayList<ThumbnailItem> items, String mode) {
    this.context = context;
    this.items = items;
    this.mode = mode;
  }

  /**
   * Only positions 0 to 3 get a description; any other position leaves the content description
   * unset.
   */
  private void applyBackgroundDescription(ImageView view, int position, Context context) {
    if (position == 0) {
      view.setContentDescription(context.getResources()
          .getString(R.string.select_background_from_gallery));
    } else if (position == 1) {
      view.setContentDescription(
          context.getResources().getString(R.string.select_color_as_background));
    } else if (position == 2) {
      view.setContentDescription(
          context.getResources().getString(R.string.select_wooden_backgrounds));
    } else if (position == 3) {
      view.setContentDescription(
          context.getResources().getString(R.string.select_stone_backgrounds));
    }
  }

  private void applyOverlayDescription(ImageView view, int position, Context context) {
    if (position == 0) {
      view.setContentDescription(context.getResources().getString(R.string.un_select_overlay));
    } else if (position == 1) {
      view.setContentDescription(context.getResources().getString(R.string.select_frames_overlays));
    } else if (position == 2) {
      view.setContentDescription(context.getResources().getString(R.string.select_stylish_overlays));
    }
  }

  private void applyStickerDescription(ImageView view, int position, Context context) {
    if (position == 0) {
      view.setContentDescription(
          context.getResources().getString(R.string.funny_dog_stickers));
    } else if (position == 1) {
      view.setContentDescription(
          context.getResources().getString(R.string.funny_emoji_stickers));
    } else if (position == 2) {
      view.setContentDescription(
          context.getResources().getString(R.string.funny_goggles_stickers));
    } else if (position == 3) {
      view.setContentDescription(
          context.getResources().getString(R.string.funny_girl_stickers));
    }
  }

  @Override public int getCount() {
    return this.items.size();
  }

  @Override public Object getItem(int position) {
    // Returns no item and id 0 for every position, so callers must index items themselves.
    return null;
  }

  @Override public long getItemId(int position) {
    return 0L;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.holder = new ViewHolder();
    View itemView = inflater.inflate(R.layout.item_bost, null);
    this.holder.thumbnail = itemView.findViewById(R.id.img_theme);
    this.holder.idText = itemView.findViewById(R.id.IDText);
    // The holder is stored as the row's tag, so the row's views can be reached from the row
    // itself.
    itemView.setTag(this.holder);
    // No background shows behind the thumbnail.
    this.holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);

    // A mode other than these three letters sets no description; a null mode throws here.
    if (this.mode.equalsIgnoreCase("B")) {
      this.applyBackgroundDescription(this.holder.thumbnail, position, context);
    } else if (this.mode.equalsIgnoreCase("O")) {
      this.applyOverlayDescription(this.holder.thumbnail, position, context);
    } else if (this.mode.equalsIgnoreCase("S")) {
      this.applyStickerDescription(this.holder.thumbnail, position, context);
    }

    // getLoadImage returns a Boolean, so an item whose flag was never set throws on unboxing. A
    // false flag leaves the thumbnail empty over the transparent background.
    if (this.items.get(position).getLoadImage()) {
      Picasso.get()
          .load(items.get(position).getDrawableId())
          .transform(new ThumbnailTransformation())
          .into(holder.thumbnail);
    }

    return itemView;
  }

  /**
   * Keeps the row's image and text views together so they can be stored as one tag.
   */
  static class ViewHolder {

    ImageView thumbnail;
    TextView idText;
  }
}

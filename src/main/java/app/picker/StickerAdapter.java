/*
 * Supplies sticker thumbnail rows for one category to an AdapterView. Each getView call inflates a
 * fresh R.layout.item_bost row. If the item at that position reports isSelected, its thumbnail is
 * loaded through Picasso with a ThumbnailTransformation. Every row then gets an accessibility
 * description chosen by category and position. The constructor fixes the context, the list and the
 * category. The list is read on each getCount and getView call, so later changes to that same list
 * show up when the view asks again. getItem and getItemId return fixed values, so callers map
 * positions to items through their own list.
 */
package app.picker;

import android.content.Context;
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

public class StickerAdapter extends BaseAdapter {
    /**
     * Holds only the row built most recently; getView replaces it on every call, so it says
     * nothing about earlier rows.
     */
    ViewHolder holder;
    private Context context;
    /**
     * Picks which description table applyContentDescription uses: 0 dog, 1 emoji, 2 goggles and
     * spectacles, 3 girl stickers. Any other value sets no description.
     */
    private int category;
    /**
     * Kept by reference from the constructor; its size is the row count, and getView indexes it by
     * position.
     */
    private ArrayList<OptionItem> items;

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw NullPointerException, since
        // nothing guards it.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so no OptionItem can be reached through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        // Any failure is printed and the row built so far is returned. If inflation itself fails,
        // that is the empty View made before it.
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = new View(this.context);
            this.holder = new ViewHolder();
            // convertView is never used, so every call inflates a new row with no parent and
            // creates a new holder, even when scrolling hands back an old row.
            itemView = inflater.inflate(R.layout.item_bost, null);
            this.holder.image = itemView.findViewById(R.id.img_theme);
            this.holder.label = itemView.findViewById(R.id.IDText);
            itemView.setTag(this.holder);
            // Only selected items get a thumbnail; for the others the ImageView keeps whatever the
            // layout gives it. Picasso fills the image asynchronously, after getView has returned.
            if (items.get(position).isSelected())
                Picasso.get().load(items.get(position).getThumbnailId()).transform(new ThumbnailTransformation()).into(this.holder.image);
            // Runs whether or not the item is selected, so rows without a thumbnail still get a
            // description.
            applyContentDescription(this.holder.image, position, category, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    // Sets the accessibility description of the sticker at the given position of the given category.
    private void applyContentDescription(ImageView image, int position, int category, Context context){
        // Descriptions are matched by position alone, so a new sticker needs a new branch here, in
        // the same order as the items list. Tables hold 10, 30, 9 and 10 entries for categories 0
        // to 3. A position past the end, such as 10 in category 0, leaves the description unset.
        if(category == 0){
            if(position == 0){
                // Each lookup reads the string from the context's resources, so the text follows
                // the device's current locale.
                image.setContentDescription(context.getResources().getString(R.string.dog_funny_smile));
            }else  if(position == 1){
                image.setContentDescription(context.getResources().getString(R.string.dog_selfie_pose));
            }else  if(position == 2){
                image.setContentDescription(context.getResources().getString(R.string.dog_angry));
            }else  if(position == 3){
                image.setContentDescription(context.getResources().getString(R.string.dog_very_angry));
            }else  if(position == 4){
                image.setContentDescription(context.getResources().getString(R.string.dog_so_happy));
            }else  if(position == 5){
                image.setContentDescription(context.getResources().getString(R.string.dog_shocked));
            }else  if(position == 6){
                image.setContentDescription(context.getResources().getString(R.string.dog_crying));
            }else  if(position == 7){
                image.setContentDescription(context.getResources().getString(R.string.dog_expressing_love));
            }else  if(position == 8){
                image.setContentDescription(context.getResources().getString(R.string.dog_flying_kiss));
            }else  if(position == 9){
                image.setContentDescription(context.getResources().getString(R.string.dog_sad));
            }
        } else if(category == 1){
            if(position == 0){
                image.setContentDescription(context.getResources().getString(R.string.emoji_very_happy));
            }else  if(position == 1){
                image.setContentDescription(context.getResources().getString(R.string.emoji_smile));
            }else  if(position == 2){
                image.setContentDescription(context.getResources().getString(R.string.emoji_hilarious));
            }else  if(position == 3){
                image.setContentDescription(context.getResources().getString(R.string.emoji_happy));
            }else  if(position == 4){
                image.setContentDescription(context.getResources().getString(R.string.emoji_laughing));
            }else  if(position == 5){
                image.setContentDescription(context.getResources().getString(R.string.emoji_smiling_face_halo));
            }else  if(position == 6){
                image.setContentDescription(context.getResources().getString(R.string.emoji_very_angry));
            }else  if(position == 7){
                image.setContentDescription(context.getResources().getString(R.string.emoji_silly));
            }else  if(position == 8){
                image.setContentDescription(context.getResources().getString(R.string.emoji_calm_worried));
            }else  if(position == 9){
                image.setContentDescription(context.getResources().getString(R.string.emoji_insecure));
            }else  if(position == 10){
                image.setContentDescription(context.getResources().getString(R.string.emoji_sad));
            }else  if(position == 11){
                image.setContentDescription(context.getResources().getString(R.string.emoji_disappointed));
            }else  if(position == 12){
                image.setContentDescription(context.getResources().getString(R.string.emoji_stressed));
            }else  if(position == 13){
                image.setContentDescription(context.getResources().getString(R.string.emoji_affectionate));
            }else  if(position == 14){
                image.setContentDescription(context.getResources().getString(R.string.emoji_angry));
            }else  if(position == 15){
                image.setContentDescription(context.getResources().getString(R.string.emoji_crying));
            }else  if(position == 16){
                image.setContentDescription(context.getResources().getString(R.string.emoji_happy_tears));
            }else  if(position == 17){
                image.setContentDescription(context.getResources().getString(R.string.emoji_frustrated));
            }else  if(position == 18){
                image.setContentDescription(context.getResources().getString(R.string.emoji_hot));
            }else  if(position == 19){
                image.setContentDescription(context.getResources().getString(R.string.emoji_weak));
            }else  if(position == 20){
                image.setContentDescription(context.getResources().getString(R.string.emoji_sadness));
            }else  if(position == 21){
                image.setContentDescription(context.getResources().getString(R.string.emoji_scared));
            }else  if(position == 22){
                image.setContentDescription(context.getResources().getString(R.string.emoji_shocked));
            }else  if(position == 23){
                image.setContentDescription(context.getResources().getString(R.string.emoji_embarrassed));
            }else  if(position == 24){
                image.setContentDescription(context.getResources().getString(R.string.emoji_sleepy));
            }else  if(position == 25){
                image.setContentDescription(context.getResources().getString(R.string.emoji_dizzy));
            }else  if(position == 26){
                image.setContentDescription(context.getResources().getString(R.string.emoji_sick));
            }else  if(position == 27){
                image.setContentDescription(context.getResources().getString(R.string.emoji_worried));
            }else  if(position == 28){
                image.setContentDescription(context.getResources().getString(R.string.emoji_calm));
            }else  if(position == 29){
                image.setContentDescription(context.getResources().getString(R.string.emoji_eye_roll));
            }
        } else if(category == 2){
            // Category 2 has the shortest table, nine entries from 0 to 8; position 9 here gets no
            // description although it would in categories 0 and 3.
            if(position == 0){
                image.setContentDescription(context.getResources().getString(R.string.love_goggles));
            }else  if(position == 1){
                image.setContentDescription(context.getResources().getString(R.string.elliptical_spectacles));
            }else  if(position == 2){
                image.setContentDescription(context.getResources().getString(R.string.round_goggles));
            }else  if(position == 3){
                image.setContentDescription(context.getResources().getString(R.string.round_spectacles));
            }else  if(position == 4){
                image.setContentDescription(context.getResources().getString(R.string.elliptical_small_spectacles));
            }else  if(position == 5){
                image.setContentDescription(context.getResources().getString(R.string.stylish_goggles));
            }else  if(position == 6){
                image.setContentDescription(context.getResources().getString(R.string.old_grey_spectacles));
            }else  if(position == 7){
                image.setContentDescription(context.getResources().getString(R.string.old_spectacles));
            }else  if(position == 8){
                image.setContentDescription(context.getResources().getString(R.string.stylish_small_goggles));
            }
        } else if(category == 3){
            // Last branch of the chain: a category other than 0 to 3 falls through without setting
            // anything.
            if(position == 0){
                image.setContentDescription(context.getResources().getString(R.string.good_morning_girl_sticker));
            }else  if(position == 1){
                image.setContentDescription(context.getResources().getString(R.string.surprised_girl_sticker));
            }else  if(position == 2){
                image.setContentDescription(context.getResources().getString(R.string.shopping_girl_sticker));
            }else  if(position == 3){
                image.setContentDescription(context.getResources().getString(R.string.so_sad_girl_sticker));
            }else  if(position == 4){
                image.setContentDescription(context.getResources().getString(R.string.listening_music_girl_sticker));
            }else  if(position == 5){
                image.setContentDescription(context.getResources().getString(R.string.wet_in_rain_girl_sticker));
            }else  if(position == 6){
                image.setContentDescription(context.getResources().getString(R.string.angry_girl_sticker));
            }else  if(position == 7){
                image.setContentDescription(context.getResources().getString(R.string.shocked_girl_sticker));
            }else  if(position == 8){
                image.setContentDescription(context.getResources().getString(R.string.hi_greeting_girl_sticker));
            }else  if(position == 9){
                image.setContentDescription(context.getResources().getString(R.string.cute_girl_sticker));
            }
        }
    }

    /**
     * The context is used later for inflating rows and reading strings, so it must stay usable as
     * long as the adapter is attached.
     */
    public StickerAdapter(Context context, ArrayList<OptionItem> items, int category) {
        this.context = context;
        this.items = items;
        this.category = category;
    }

    /**
     * Per-row view references. A new one is made for every row and stored as that row's tag.
     */
    static class ViewHolder {
        ImageView image;

        TextView label;
    }
}

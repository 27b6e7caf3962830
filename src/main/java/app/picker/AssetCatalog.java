/*
 * Static catalog of drawable resource ids for the picker's backgrounds, overlays, stickers and
 * category icons, plus a dp-to-pixel helper. Full-size arrays sit beside sample or list arrays of
 * equal length, so an index taken from one array is valid in its partner.
 */
package app.picker;

import android.content.Context;
import android.util.DisplayMetrics;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

public class AssetCatalog {
    public static final Integer gradientBackground = R.drawable.app_theme_gradient_background;

    /**
     * Ten stone backgrounds; stoneBackgroundSamples holds the same ten in the same order, as
     * preview drawables.
     */
    public static final Integer[] stoneBackgrounds = {R.drawable.art_old_stone_background, R.drawable.art_dispersed_stone_background, R.drawable.art_rectangular_stone_background, R.drawable.art_square_stone_background, R.drawable.art_uneven_stone_background, R.drawable.art_colorful_stone_background, R.drawable.polished_marble_stone_background, R.drawable.polished_colorful_stone_background, R.drawable.old_stone_background, R.drawable.red_square_stone_background};

    public static final Integer[] stoneBackgroundSamples = {R.drawable.art_old_stone_background_sample, R.drawable.art_dispersed_stone_background_sample, R.drawable.art_rectangular_stone_background_sample, R.drawable.art_square_stone_background_sample, R.drawable.art_uneven_stone_background_sample, R.drawable.art_colorful_stone_background_sample, R.drawable.polished_marble_stone_background_sample, R.drawable.polished_colorful_stone_background_sample, R.drawable.old_stone_background_sample, R.drawable.red_square_stone_background_sample};

    /**
     * Ten pattern templates, matched one-to-one by index with the ten entries in
     * patternTemplateThumbs.
     */
    public static final Integer[] patternTemplates = {R.drawable.pattern_template_1, R.drawable.pattern_template_2 , R.drawable.pattern_template_3 , R.drawable.pattern_template_4 , R.drawable.pattern_template_5 , R.drawable.pattern_template_6 , R.drawable.pattern_template_7 , R.drawable.pattern_template_8 , R.drawable.pattern_template_9 , R.drawable.pattern_template_10 };

    public static final Integer[] patternTemplateThumbs = {R.drawable.pattern_template_thumb_1, R.drawable.pattern_template_thumb_2 , R.drawable.pattern_template_thumb_3 , R.drawable.pattern_template_thumb_4 , R.drawable.pattern_template_thumb_5 , R.drawable.pattern_template_thumb_6 , R.drawable.pattern_template_thumb_7 , R.drawable.pattern_template_thumb_8 , R.drawable.pattern_template_thumb_9 , R.drawable.pattern_template_thumb_10 };

    /**
     * Ten wood and marble backgrounds, paired by index with the ten entries of
     * woodAndMarbleBackgroundSamples.
     */
    public static final Integer[] woodAndMarbleBackgrounds = {R.drawable.marble_stone_background, R.drawable.wood_vertical_square_background, R.drawable.wood_vertical_square_fresh_background, R.drawable.wood_vertical_square_dot_background, R.drawable.art_circular_background, R.drawable.art_wood_background, R.drawable.art_wooden_background, R.drawable.art_white_wood_background, R.drawable.art_old_wood_background, R.drawable.art_old_white_wood_background};

    public static final Integer[] woodAndMarbleBackgroundSamples = {R.drawable.marble_stone_background_sample, R.drawable.wood_vertical_square_background_sample, R.drawable.wood_vertical_square_fresh_background_sample, R.drawable.wood_vertical_square_dot_background_sample, R.drawable.art_circular_background_sample, R.drawable.art_wood_background_sample, R.drawable.art_wooden_background_sample, R.drawable.art_white_wood_background_sample, R.drawable.art_old_wood_background_sample, R.drawable.art_old_white_wood_background_sample};

    /**
     * Five background category icons, in picker order.
     */
    public static final Integer[] backgroundCategoryIcons = {R.drawable.choose_gallary, R.drawable.ic_colorpicker_background, R.drawable.pattern_sample, R.drawable.wooden_backgrounds_sample, R.drawable.art_stone_backgrounds_sample};

    /**
     * Ten overlays, and overlaySamples also has ten, so each overlay index has a sample drawable
     * at the same position.
     */
    public static final Integer[] overlays = {R.drawable.grey_overlay, R.drawable.traingular_frame_overlay, R.drawable.black_painted_overlay, R.drawable.thick_grey_overlay,R.drawable.wooden_overlay, R.drawable.black_marble_overlay, R.drawable.light_grey_overlay, R.drawable.black_feather_overlay, R.drawable.black_curved_overlay, R.drawable.black_overlay };

    public static final Integer[] overlaySamples = {R.drawable.grey_overlay_sample, R.drawable.triangular_circles_overlay_sample, R.drawable.black_feather_overlay_sample, R.drawable.thick_grey_overlay_sample, R.drawable.wooden_overlay_sample, R.drawable.marble_overlay_sample, R.drawable.light_grey_overlay_sample, R.drawable.grey_feather_overlay_sample, R.drawable.curved_overlay_sample, R.drawable.black_marble_overlay_sample};

    /**
     * Three overlay category icons; PickerAdapter's overlay mode sets content descriptions for
     * positions 0 to 2, which covers all three.
     */
    public static final Integer[] overlayCategoryIcons = {R.drawable.none_text, R.drawable.overlay_category_sample, R.drawable.overlay_category_wooden_sample};

    /**
     * Nine shape overlays, with nine matching entries in shapeOverlaySamples.
     */
    public static final Integer[] shapeOverlays = {R.drawable.oval_overlay, R.drawable.dot_overlay, R.drawable.circular_dot_overlay, R.drawable.love_overlay, R.drawable.star_overlay, R.drawable.blurred_spots_overlay, R.drawable.spot_lines_overlay, R.drawable.ant_insect_overlay, R.drawable.circular_large_black_circles_overlay };

    public static final Integer[] shapeOverlaySamples = {R.drawable.oval_overlay_sample, R.drawable.black_circular_overlay, R.drawable.traingular_frame_overlay_smaple, R.drawable.love_overlay_sample, R.drawable.star_overlay_sample, R.drawable.spots_overlay_sample, R.drawable.dot_lines_overlay_sample, R.drawable.ant_insects_overlay_sample, R.drawable.large_black_circles_overlay_sample};

    /**
     * dogStickers and dogStickerList hold the same ten ids in the same order, so either array
     * gives the same result for any index.
     */
    public static final Integer[] dogStickers = {R.drawable.dog_smile_sticker, R.drawable.dog_circastic_sticker, R.drawable.dog_angry_sticker, R.drawable.dog_very_angry_sticker, R.drawable.dog_feeling_happy_sticker, R.drawable.dog_stunning_sticker, R.drawable.dog_sad_sticker, R.drawable.dog_feeling_love_sticker, R.drawable.dog_feeling_express_love_sticker, R.drawable.dog_feeling_sad_sticker};

    public static final Integer[] dogStickerList = {R.drawable.dog_smile_sticker, R.drawable.dog_circastic_sticker, R.drawable.dog_angry_sticker, R.drawable.dog_very_angry_sticker, R.drawable.dog_feeling_happy_sticker, R.drawable.dog_stunning_sticker, R.drawable.dog_sad_sticker, R.drawable.dog_feeling_love_sticker, R.drawable.dog_feeling_express_love_sticker, R.drawable.dog_feeling_sad_sticker};

    /**
     * Thirty emoji sticker ids; emojiStickerList repeats exactly these thirty in the same order.
     */
    public static final Integer[] emojiStickerSamples = {R.drawable.smiley_sticker_sample, R.drawable.feeling_happiest_sticker_sample, R.drawable.feeling_very_happiest_emoji_sticker, R.drawable.feeling_happy_smile_emoji_sticker, R.drawable.feeling_happily_emoji_sticker, R.drawable.feeling_emotional_emoji_sticker, R.drawable.feeling_very_angry_emoji_sticker, R.drawable.feeling_eye_sight_emoji_sticker, R.drawable.feeling_calm_quiet_emoji_sticker, R.drawable.calm_emoji_sticker_sample, R.drawable.cry_emoji_sticker_sample, R.drawable.calm_quiet_emoji_sticker_sample, R.drawable.anxiety_emoji_sticker_sample, R.drawable.feeling_love_emoji_sticker_sample, R.drawable.very_angry_emoji_sticker_sample, R.drawable.feeling_happy_emoji_sticker_sample, R.drawable.feeling_very_happy_emoji_sticker_sample, R.drawable.feeling_irritation_emoji_sticker_sample, R.drawable.feeling_cry_sad_emoji_sticker_sample, R.drawable.feeling_lonely_sticker_sample, R.drawable.feeling_stunned_sticker_sample, R.drawable.feeling_surprise_sticker_sample, R.drawable.feeling_surprised_sticker_sample, R.drawable.feeling_lovely_sticker_sample, R.drawable.feeling_ipz_sticker_sample, R.drawable.feeling_not_seen_sticker_sample, R.drawable.feeling_full_of_happy_sticker_sample, R.drawable.feeling_very_calm_emoji_sticker_sample, R.drawable.feeling_smile_emoji_sticker_sample, R.drawable.feeling_not_thinkable_emoji_sticker };

    public static final Integer[] emojiStickerList = {R.drawable.smiley_sticker_sample, R.drawable.feeling_happiest_sticker_sample, R.drawable.feeling_very_happiest_emoji_sticker, R.drawable.feeling_happy_smile_emoji_sticker, R.drawable.feeling_happily_emoji_sticker, R.drawable.feeling_emotional_emoji_sticker, R.drawable.feeling_very_angry_emoji_sticker, R.drawable.feeling_eye_sight_emoji_sticker, R.drawable.feeling_calm_quiet_emoji_sticker, R.drawable.calm_emoji_sticker_sample, R.drawable.cry_emoji_sticker_sample, R.drawable.calm_quiet_emoji_sticker_sample, R.drawable.anxiety_emoji_sticker_sample, R.drawable.feeling_love_emoji_sticker_sample, R.drawable.very_angry_emoji_sticker_sample, R.drawable.feeling_happy_emoji_sticker_sample, R.drawable.feeling_very_happy_emoji_sticker_sample, R.drawable.feeling_irritation_emoji_sticker_sample, R.drawable.feeling_cry_sad_emoji_sticker_sample, R.drawable.feeling_lonely_sticker_sample, R.drawable.feeling_stunned_sticker_sample, R.drawable.feeling_surprise_sticker_sample, R.drawable.feeling_surprised_sticker_sample, R.drawable.feeling_lovely_sticker_sample, R.drawable.feeling_ipz_sticker_sample, R.drawable.feeling_not_seen_sticker_sample, R.drawable.feeling_full_of_happy_sticker_sample, R.drawable.feeling_very_calm_emoji_sticker_sample, R.drawable.feeling_smile_emoji_sticker_sample, R.drawable.feeling_not_thinkable_emoji_sticker };

    /**
     * girlStickers and girlStickerList hold the same ten ids in the same order.
     */
    public static final Integer[] girlStickers = {R.drawable.girl_good_morning_sticker, R.drawable.girl_feeling_stunned_sticker, R.drawable.girl_feeling_shopping_sticker, R.drawable.girl_feeling_so_sad_sticker, R.drawable.girl_listening_music_sticker, R.drawable.girl_wet_in_rain_sticker, R.drawable.girl_feeling_angry_sticker, R.drawable.girl_feeling_thinking_sticker, R.drawable.girl_feeling_hi_sticker, R.drawable.girl_feeling_love_cute_sticker};

    public static final Integer[] girlStickerList = {R.drawable.girl_good_morning_sticker, R.drawable.girl_feeling_stunned_sticker, R.drawable.girl_feeling_shopping_sticker, R.drawable.girl_feeling_so_sad_sticker, R.drawable.girl_listening_music_sticker, R.drawable.girl_wet_in_rain_sticker, R.drawable.girl_feeling_angry_sticker, R.drawable.girl_feeling_thinking_sticker, R.drawable.girl_feeling_hi_sticker, R.drawable.girl_feeling_love_cute_sticker};

    /**
     * Nine goggle stickers, each paired by index with one of the nine entries in
     * goggleStickerSamples.
     */
    public static final Integer[] goggleStickers = {R.drawable.love_goggles_sticker, R.drawable.black_spectacles_sticker, R.drawable.cooling_glasses_sticker, R.drawable.circular_glasses_sticker, R.drawable.circular_black_spectacles_sticker, R.drawable.stylish_goggles_sticker, R.drawable.old_spectacles_sticker, R.drawable.old_thick_spectacles_sticker, R.drawable.stylish_brown_goggles_sticker};

    public static final Integer[] goggleStickerSamples = {R.drawable.love_goggles_sticker_sample, R.drawable.spectacles_sticker_sample, R.drawable.cooling_goggles_sticker_sample, R.drawable.circular_spectacles_sticker_sample, R.drawable.old_model_spectacles_sticker_sample, R.drawable.stylish_goggles_sticker_sample, R.drawable.old_model_black_spactacles_sticker_sample, R.drawable.thick_black_spactacles_sticker_sample, R.drawable.new_cooling_goggles_sticker_sample};

    /**
     * Four sticker category icons ordered dog, emoji, goggles, girl, the same order that
     * PickerAdapter's sticker mode uses for its content descriptions at positions 0 to 3.
     */
    public static final Integer[] stickerCategoryIcons = {R.drawable.dog_express_feelings_sticker_category, R.drawable.emoji_sticker_category, R.drawable.goggles_spectacles_sticker_category, R.drawable.girl_feeling_emotions_sticker_category};

    /**
     * Scales dp by densityDpi / DENSITY_DEFAULT (160), then truncates to int. Example: 10 dp at
     * 480 dpi gives 10 * 3 = 30 px; 1.5 dp at 240 dpi gives 2.25, which becomes 2.
     */
    public static int dpToPx(float dp, Context context) {
        return (int)(dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}

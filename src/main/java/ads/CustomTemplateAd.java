/*
 * Declares a deprecated ad type identified by a template id, with listener callbacks for load and
 * for clicks on a named asset.
 */
package ads;

@Deprecated
public abstract interface CustomTemplateAd
{

  public abstract String getTemplateId();

  public abstract interface OnAdLoadedListener {
  public abstract void onAdLoaded(CustomTemplateAd ad);
  }

  public abstract interface OnCustomClickListener {
  public abstract void onCustomClick(CustomTemplateAd ad, String assetName);
  }
}

package com.welrevo.epd;

/**
 * Whole-screen modes run from 0 to 7, and WAVEFORM_LAST covers only those. Auto-region modes 8 to
 * 14 lie beyond it, so a check against WAVEFORM_LAST rejects them. Zero means the default waveform
 * rather than a specific one.
 */
public class Waveform {
  /* All possible waveform types
   * The DEFAULT mode is optional, is not specified then
   * the default waveform will be used with above mentioned
   * defaults and so on.
   */
  public final static int WAVEFORM_DEFAULT = 0;

  /* Fast B/W algorithm.
   *
   * Use this for several iterations in a row to scroll the text across the
   * screen. 25 - 60ms, flashing. Contrast on different panels ranges from
   * three to four levels, Zero level is not usable.
   *
   * Do not use it on a no-flash surface, since this has no GC pulse.
   */
  public final static int WAVEFORM_A2 = 1;

  /* B/W without GC corrections.
   *
   *  Use this to disambiguate progress updates of slow operations,
   *  or waiting widgets. Does not under any circumstances produce grayscale.
   */
  public final static int WAVEFORM_DU = 2;

  /* Partial waveform update.
   *
   * Full grayscale override, but rather short in comparison with GC_FULL.
   *
   * This gives the best visual quality to update quick without artifacts.
   */
  public final static int WAVEFORM_GC_PARTIAL = 3;

  /* Full grayscale override.
   *
   * Long.
   *
   * This gives the best contrast quality for the damaged screen.
   */
  public final static int WAVEFORM_GC_FULL = 4;

  /* Levels update without GC pulse.
   *
   * Shorter then any variant, but does not provide any guarantees about
   * correctness. This is replacement for REAGL waveform from AOSP. It’s
   * designed for fast on-level updates: navigation, cursor movement etc. Use
   * it on the interactive items that need to visualise transition process from
   * one level to another without gray-outs.
   *
   * This provides mode whitebox implementation for this REAGL waveform from
   * hwui.
   */
  public final static int WAVEFORM_GL = 5;

  /* WAVEFORM_GL with bias to black pixel luminosity.
   *
   * This waveform by default is done without GC pulse and should only be used
   * on the regions that need to be updated quickly for UI transition effects
   * and does not need to mind for any visual artifactic.
   *
   * Unlike conventional REAGL this version of waveform is made to favour more
   * black pixels when it performs flashless updates. This also the performance
   * design and choice for this waveform, since we typically do have a more
   * white areas on the screen than black ones.
   *
   * Use this for in-place image manipulations, flashless map update and so on.
   */
  public final static int WAVEFORM_GLR = 6;

  /* GL with bias to white pixel luminosity.
   *
   * This is a mirror action for WAVEFORM_GLR. Unlike in WAVEFORM_GLR any pixel
   * which needs to achieve black luminodity is driven faster than this WF
   * touches pixels which needs to be driven "white". Use this with high
   * precaution since this corresponds to the least visual equality during GL
   * animations.
   */
  public final static int WAVEFORM_GLD = 7;

  /* Avoid using these values, they are here only for compatibility */
  public final static int WAVEFORM_LAST = WAVEFORM_GLD;

  /* AUTO REGION SELECTION SUBFAMILY */
  /* The same types of waveforms are supported in auto-selection mode.
   * In this case the region of the screen will be determined automatically and
   * transmitted to WaveForm driver, effectively the performance should be
   * somewhat better then if applied to the whole screen. It is a responsibility
   * of the developer to apply these flags properly. Although the algorithm
   * should be stable and work flawlessly the behaviour may vary across models
   * and different panels.
   *
   * Do not use on windows smaller then 100x80 pix if possible. Usually this
   * leads to false results.
   */
  public final static int WAVEFORM_A2_REGION = 8;
  /**
   * Each region id equals its whole-screen id plus 7: A2 1 becomes 8, DU 2 becomes 9, and GLD 7
   * becomes 14. Keep this offset and order when adding a mode. DEFAULT 0 has no region form.
   */
  public final static int WAVEFORM_DU_REGION = 9;
  public final static int WAVEFORM_GC_PARTIAL_REGION = 10;
  public final static int WAVEFORM_GC_FULL_REGION = 11;
  public final static int WAVEFORM_GL_REGION = 12;
  public final static int WAVEFORM_GLR_REGION = 13;
  public final static int WAVEFORM_GLD_REGION = 14;

  /* Avoid using these values, they are here only for compatibility */
  public final static int WAVEFORM_FIRST = WAVEFORM_DEFAULT;
  /**
   * Ids below 100 are EPD values, and 15 to 99 are unassigned here. A bound check that must accept
   * region modes has to use WAVEFORM_LAST_ALL, not WAVEFORM_LAST.
   */
  public final static int WAVEFORM_LAST_ALL = 100; /* This is boundary between EPD values and user defined default modes */
}

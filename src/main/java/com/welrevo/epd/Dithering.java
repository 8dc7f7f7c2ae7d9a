package com.welrevo.epd;

/**
 * Algorithm ids run contiguously from 0 to 12, and DITHER_FIRST and DITHER_LAST bound that range.
 * A new algorithm must take 13 and DITHER_LAST must move to it, or range checks built on these
 * bounds reject it.
 */
public class Dithering {

  /* Default algorithm, determined by the driver */
  public final static int DITHER_DEFAULT = 0;

  /* Space holder elements */
  public final static int DITHER_NONE = 1;

  /* Atkinson dithering, through death.
   *
   * Works well on some content, creates annoying textures on others. 75%
   * white. Doesn't produce good gradients.
   */
  public final static int DITHER_ATKINSON = 2;

  /* Atkinson dithering, through death.
   *
   * Works well on some content, creates annoying textures on others. 75%
   * white. Doesn't produce good gradients.
   */
  public final static int DITHER_ATKINSON_BINARY = 3;

  /* Floyd-Steinberg.
   *
   * Creates artifacts on some content, produces best gradients. 50% white.
   */
  public final static int DITHER_FLOYD_STEINBERG = 4;

  /* Tuned Floyd-Steinberg.
   *
   * Best for most binary content. Produces artifacts on some scales of gray.
   */
  public final static int DITHER_FLOYD_STEINBERG_BINARY = 5;

  /* Hard threshold, pixel is either black or white depending on level.
   *
   * Content dependent.
   */
  public final static int DITHER_NONE_BINARY = 6;

  /* Burkes error diffusion dithering.
   * Better version of Floyd-Steinberg. Produces some tight low-frequency patterns.
   */
  public final static int DITHER_BURKES = 7;

  /* Tuned Burkes error diffusion dithering.
   *
   * Best for binary or near binary content (video, photos). Produces artifacts on some scales of gray.
   */
  public final static int DITHER_BURKES_BINARY = 8;

  /* Stucki dithering
   * Better version of Floyd-Steinberg.
   */
  public final static int DITHER_STUCKI = 9;

  /* Tuned Stucki error diffusion dithering.
   *
   * Best for binary or near binary content (video, photos). Produces artifacts on some scales of gray.
   */
  public final static int DITHER_STUCKI_BINARY = 10;

  /* Sierra Lite error diffusion dithering
   * Better version of Floyd-Steinberg.
   */
  public final static int DITHER_SIERRA_LITE = 11;

  /* Tuned Sierra Lite error diffusion dithering.
   *
   * Best for binary or near binary content (video, photos). Produces artifacts on some scales of gray.
   */
  public final static int DITHER_SIERRA_LITE_BINARY = 12;

  /* Avoid using these values, they are here only for compatibility */
  public final static int DITHER_LAST = DITHER_SIERRA_LITE_BINARY;
  /**
   * Zero lets the driver choose, so explicit no-dithering takes 1. A zero-initialised int
   * therefore means the driver default, not none.
   */
  public final static int DITHER_FIRST = DITHER_DEFAULT;
}

/*
 * Describes a floating element: an interval plus a list of weighted FloatOption choices. Each
 * choice gives an image with size, frame count and frame rate, an action and target, and whether
 * it can be closed.
 */
package ad.model;

import java.util.List;

public class FloatConfig {

  public int interval;
  public List<FloatOption> options;

  public int getInterval() {
    return interval;
  }

  public List<FloatOption> getOptions() {
    return options;
  }

  /**
   * One selectable entry of options, with an integer weight.
   */
  public static class FloatOption {

    public String action;
    public boolean closable;
    public int fps;
    public int frames;
    public int height;
    public String image;
    public String target;
    public int weight;
    public int width;

    public String getAction() {
      return action;
    }

    public int getFps() {
      return fps;
    }

    public int getFrames() {
      return frames;
    }

    public int getHeight() {
      return height;
    }

    public String getImage() {
      return image;
    }

    public String getTarget() {
      return target;
    }

    public int getWeight() {
      return weight;
    }

    public int getWidth() {
      return width;
    }

    public boolean isClosable() {
      return closable;
    }
  }
}

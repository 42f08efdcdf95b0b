package ad.model;

import java.util.List;

/**
 * A limit of t shows applied to the day numbers listed in e.
 */
public class ShowRule {

  public List<Integer> e;
  public int t;

  public List<Integer> getDays() {
    return e;
  }

  public int getMaxShows() {
    return t;
  }
}

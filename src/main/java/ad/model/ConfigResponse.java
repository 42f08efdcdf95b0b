/*
 * Maps the top-level shape of a configuration payload. It holds keyed lists of BidAdInfo ads,
 * float configs, unit configs, per-key app credentials, web ads, and a report flag. The nested
 * classes describe the placements of one unit and the credentials of one vendor. Two of their
 * getters supply defaults when a field is absent.
 */
package ad.model;

import java.util.List;
import java.util.Map;

public class ConfigResponse {

  public Map<String, List<BidAdInfo>> ads;
  public Map<String, FloatConfig> floats;
  public Map<String, UnitConfig> units;
  public Map<String, AppCredentials> vendors;
  public Map<String, WebAd> webs;
  public boolean report;

  public Map<String, List<BidAdInfo>> getAds() {
    return ads;
  }

  public Map<String, FloatConfig> getFloats() {
    return floats;
  }

  public Map<String, UnitConfig> getUnits() {
    return units;
  }

  public Map<String, AppCredentials> getVendors() {
    return vendors;
  }

  public Map<String, WebAd> getWebs() {
    return webs;
  }

  public boolean isReport() {
    return report;
  }

  /**
   * One unit: a type string plus the ordered PlacementConfig list of vendors that can serve it.
   */
  public static class UnitConfig {

    public String type;
    public List<PlacementConfig> vendors;

    public String getType() {
      return type;
    }

    public List<PlacementConfig> getVendors() {
      return vendors;
    }
  }

  /**
   * One vendor placement within a unit: several ids, a base weight with an optional override, an
   * interval, two quotas, a live flag and a version.
   */
  public static class PlacementConfig {

    public String vendor;
    public String placementId;
    public String promoteId;
    public String dv;
    public String unitId;
    public double weight;
    /**
     * Boxed so that an absent override stays null and getEffectiveWeight falls back to weight.
     */
    public Double floatWeight;
    public int interval;
    public int benchQuota;
    public boolean hasLive;
    public int version;
    public int quota;

    public int getBenchQuota() {
      return benchQuota;
    }

    public String getDrawVideoPosId() {
      return dv;
    }

    public int getInterval() {
      return interval;
    }

    public String getPlacementId() {
      return placementId;
    }

    public int getQuota() {
      return quota;
    }

    public String getUnitId() {
      return unitId;
    }

    public String getVendor() {
      return vendor;
    }

    public int getVersion() {
      return version;
    }

    /**
     * Prefers floatWeight whenever it is present, even at 0.0. For example, weight 5.0 with
     * floatWeight null gives 5.0, and with floatWeight 0.0 gives 0.0.
     */
    public double getEffectiveWeight() {
      return floatWeight == null ? weight : floatWeight;
    }

    public boolean isHasLive() {
      return hasLive;
    }
  }

  /**
   * Credentials and identity of one app for one vendor, stored per key in vendors.
   */
  public static class AppCredentials {

    public String appId;
    public String appKey;
    public String appName;
    public String appWebKey;
    public String packageName;
    public String secret;
    /**
     * Boxed so that a missing weight can be told apart from an explicit 0.
     */
    public Integer weight;
    public String sha1;

    public String getAppId() {
      return appId;
    }

    public String getAppKey() {
      return appKey;
    }

    public String getAppName() {
      return appName;
    }

    public String getAppWebKey() {
      return appWebKey;
    }

    public String getPackageName() {
      return packageName;
    }

    public String getSecret() {
      return secret;
    }

    public int getWeight() {
      // Returns 1 when weight was not supplied; an explicit 0 is returned as 0.
      return weight == null ? 1 : weight;
    }
  }
}

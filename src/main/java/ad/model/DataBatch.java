/*
 * Packs DataRecord entries into one list. Each entry is stamped with a channel id, user id, time
 * and typed content.
 */
package ad.model;

import java.util.ArrayList;
import java.util.List;

public class DataBatch<T> {

  public List<DataRecord<T>> datas;

  /**
   * Leaves datas null until it is assigned.
   */
  public DataBatch() {
  }

  /**
   * Builds a batch of exactly one record. Its timestamp is System.currentTimeMillis at
   * construction, in milliseconds since the epoch.
   */
  public DataBatch(final String channelId, final String userId, final T data) {
    DataRecord<T> record = new DataRecord<T>();
    record.setChannelId(channelId);
    record.setUserId(userId);
    record.setTimestamp(System.currentTimeMillis());
    record.setContent(data);
    datas = new ArrayList<>(1);
    datas.add(record);
  }

  public static class DataRecord<T> {

    public String cId;
    public String uId;
    public long t;
    public T ct;

    public void setChannelId(String channelId) {
      this.cId = channelId;
    }

    public void setUserId(String userId) {
      this.uId = userId;
    }

    public void setTimestamp(long timestamp) {
      this.t = timestamp;
    }

    public void setContent(T content) {
      this.ct = content;
    }
  }
}

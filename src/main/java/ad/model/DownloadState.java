/*
 * Mutable snapshot of one download's progress value, total and downloaded sizes, and target file.
 */
package ad.model;

import java.io.File;

public class DownloadState {

  public float progress;
  /**
   * -1 marks a total size that is not yet known until setTotalSize replaces it.
   */
  public long totalSize = -1;
  public long downloadSize;
  public File file;

  public float getProgress() {
    return progress;
  }

  public void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  public void setProgress(float progress) {
    this.progress = progress;
  }

  public void setDownloadSize(long downloadSize) {
    this.downloadSize = downloadSize;
  }

  public void setFile(File file) {
    this.file = file;
  }
}

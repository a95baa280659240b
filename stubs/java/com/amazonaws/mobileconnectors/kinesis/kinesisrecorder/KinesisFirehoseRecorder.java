// Stands for the AWS SDK's KinesisFirehoseRecorder (aws-android-sdk-kinesis, not served): records are
// appended to a file per stream in the given folder; submitting marks them sent (moves them to
// "<stream>.sent") instead of uploading.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class KinesisFirehoseRecorder {
  private final File directory;

  public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
    this.directory = new File(directory, "firehose");
    this.directory.mkdirs();
  }

  public synchronized void saveRecord(String data, String streamName) {
    try (FileWriter out = new FileWriter(new File(directory, streamName), true)) {
      out.write(data);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public synchronized void submitAllRecords() {
    File[] pending = directory.listFiles((dir, name) -> !name.endsWith(".sent"));
    if (pending == null) return;
    try {
      for (File f : pending) {
        Files.write(new File(directory, f.getName() + ".sent").toPath(), Files.readAllBytes(f.toPath()),
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        f.delete();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}

/*
 * Holds one school's ranking entry read from JSON. rank, score and the nested School map by their
 * field names. Student count, study time and study word count use snake_case keys, and any missing
 * int key reads as 0.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

public class SchoolData {

  private int rank;

  private School school;

  private int score;

  @SerializedName("student_count")
  private int studentCount;

  @SerializedName("study_time")
  private int studyTime;

  @SerializedName("study_word_count")
  private int studyWordCount;

  public int getRank() {
    return rank;
  }

  public School getSchool() {
    return school;
  }

  public int getScore() {
    return score;
  }

  public int getStudentCount() {
    return studentCount;
  }

  public int getStudyTime() {
    return studyTime;
  }

  public int getStudyWordCount() {
    return studyWordCount;
  }
}

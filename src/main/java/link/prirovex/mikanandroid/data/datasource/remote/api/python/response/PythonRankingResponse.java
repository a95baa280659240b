/*
 * Carries one ranking integer from JSON; it stays 0 when the key is missing.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.python.response;

public class PythonRankingResponse {

  private int ranking;

  public int getRanking() {
    return ranking;
  }
}

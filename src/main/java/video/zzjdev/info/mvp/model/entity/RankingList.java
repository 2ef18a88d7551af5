/*
 * Wraps the rows of a ranking reply; results stays null until set, and the list is kept in the
 * order it was handed in.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

public class RankingList {
    private List<ScoreUser> results;

    public List<ScoreUser> getResults() {
        return results;
    }

    public void setResults(List<ScoreUser> results) {
        this.results = results;
    }
}

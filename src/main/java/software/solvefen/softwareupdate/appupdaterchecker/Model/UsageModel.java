package software.solvefen.softwareupdate.appupdaterchecker.Model;

/**
 * One usage session of an app, as texts: when it started, how long it lasted and when it ended.
 */
public class UsageModel {
    private String startTime;
    private String totalTime;
    private String endTime;

    public UsageModel(String startTime, String totalTime, String endTime) {
        this.startTime = startTime;
        this.totalTime = totalTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getEndTime() {
        return endTime;
    }
}

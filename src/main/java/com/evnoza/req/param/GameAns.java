/*
 * Holds one submitted answer to a single question: the question id, the answer text, its score,
 * the seconds spent and a correctness flag. Each value is read and written only through plain
 * getters and setters.
 */
package com.evnoza.req.param;

public class GameAns {
    private String SId;  //试题ID
    private String UserAnswer;
    private double Score;
    private int DoSeconds;
    /**
     * The value is stored exactly as given, and nothing here checks that it is 0 or 1, so any
     * other int passes through.
     */
    private int IsCorrect;	//是否答对（0-错误，1-正确）
    
    
    public String getSId() {
        return SId;
    }
    public void setSId(String sId) {
        SId = sId;
    }
    public String getUserAnswer() {
        return UserAnswer;
    }
    public void setUserAnswer(String userAnswer) {
        UserAnswer = userAnswer;
    }
    public double getScore() {
        return Score;
    }
    public void setScore(double score) {
        Score = score;
    }
    public int getDoSeconds() {
        return DoSeconds;
    }
    public void setDoSeconds(int doSeconds) {
        DoSeconds = doSeconds;
    }
    public int getIsCorrect() {
        return IsCorrect;
    }
    public void setIsCorrect(int isCorrect) {
        IsCorrect = isCorrect;
    }
    @Override
    public String toString() {
	return "GameAns [SId=" + SId + ", UserAnswer=" + UserAnswer + ", Score=" + Score + ", DoSeconds=" + DoSeconds
		+ ", IsCorrect=" + IsCorrect + "]";
    }
    
}

/*
 * Holds one answer given in a PK round: the question id, the answer text, the score as a double,
 * the seconds spent and an int correctness flag. It has the same fields as GameAns, but uses PSId
 * in place of SId.
 */
package com.evnoza.rsp.been;

public class PKAns{
    private String PSId;
    private String UserAnswer;
    private double Score;
    private int DoSeconds;
    /**
     * IsCorrect takes any int; this class sets no range for it.
     */
    private int IsCorrect;
    public String getPSId() {
        return PSId;
    }
    public void setPSId(String pSId) {
        PSId = pSId;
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
	return "PKAns [PSId=" + PSId + ", UserAnswer=" + UserAnswer + ", Score=" + Score + ", DoSeconds=" + DoSeconds
		+ ", IsCorrect=" + IsCorrect + "]";
    }
    
}

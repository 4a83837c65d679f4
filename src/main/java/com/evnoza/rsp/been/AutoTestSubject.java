/*
 * Carries one question together with its display data, its answer key and one user's attempt on
 * it. That covers the question text, options and type, score fields, explanation and source text,
 * the user's answer, time spent and correctness, and counters of wrong and total attempts. Every
 * field is private and is reached only through a matching getter and setter, with no checks or
 * conversions. The class implements Serializable and declares no transient fields, so Java
 * serialization writes all of them.
 */
package com.evnoza.rsp.been;

import java.io.Serializable;

public class AutoTestSubject implements Serializable {
    private String SId;
    /**
     * Type is a plain int. The Answer comment ties the value 1 to multiple choice, but nothing in
     * this class interprets it.
     */
    private int Type;
    private String TypeName;
    /**
     * Kept as a single string rather than a list, so callers split it themselves. Nothing here
     * checks that the number of pipe-separated parts matches the answer codes.
     */
    private String Options;	//选项，以"|"分隔，如 "北京|上海|广州|深圳"
    private String Title;
    /**
     * Kept as text, so a single-choice answer such as "2" and a multi-choice answer such as "1,3"
     * share one type. Nothing here sorts or validates the codes.
     */
    private String Answer;	//答案代码："1"为第一个选项，Type为1（多选）时按升序以逗号分隔，如 "1,3"
    /**
     * Score is a number, while Score2 is a separate free string. The setters never keep them in
     * step, so each must be set on its own.
     */
    private double Score;
    private String Score2;
    private String Ability;
    private String Explanation;
    private String RemindStep;
    private String Extent;
    private String IsFact; //是否为真题
    private String KnowledgePoints;
    private String Origin;
    private String CreateDate;
    private int Serial;
    /**
     * Set independently of Answer and IsCorrect; setting it does not update IsCorrect.
     */
    private String UserAnswer;	//用户答案
    private int DoTimes;
    private int DoSeconds;	//答题时耗
    private String RId;
    private String InnerId; //试题内部ID
    /**
     * Any int is stored, and the 0/1 rule in the comment is not enforced here.
     */
    private int IsCorrect;	//答对或打错(0-答错，1-答对)
    
    /**
     * Neither setter compares DoSeconds with LimitSeconds, so a time over the limit is stored
     * unchanged.
     */
    private int LimitSeconds;	//限时
    
    private String MaterialId;	//材料Id
    private String Material;	//材料
    /**
     * Not computed from DoWrongTotalCount and DoTotalCount below, so changing those counts leaves
     * this value as it was.
     */
    private double CorrectRatio;	//正确率
    /**
     * Unlike the other fields this name is lowercase, so its accessors are getCid and setCid and
     * toString labels it cid.
     */
    private String cid;

    /**
     * Both counters are doubles even though they hold counts, and each is stored exactly as
     * passed.
     */
    private double DoWrongTotalCount;   //答题中的错误次数
    private double DoTotalCount;


    private  String MostWrongAnswer;  //最常见的错误


    private String ShortOrigin;

    
    public String getSId() {
        return SId;
    }

    public void setSId(String sId) {
        SId = sId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getOptions() {
        return Options;
    }

    public void setOptions(String options) {
        Options = options;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public String getScore2() {
        return Score2;
    }

    public void setScore2(String score2) {
        Score2 = score2;
    }

    public String getAbility() {
        return Ability;
    }

    public void setAbility(String ability) {
        Ability = ability;
    }

    public String getExplanation() {
        return Explanation;
    }

    public void setExplanation(String explanation) {
        Explanation = explanation;
    }

    public String getRemindStep() {
        return RemindStep;
    }

    public void setRemindStep(String remindStep) {
        RemindStep = remindStep;
    }

    public String getExtent() {
        return Extent;
    }

    public void setExtent(String extent) {
        Extent = extent;
    }

    public String getIsFact() {
        return IsFact;
    }

    public void setIsFact(String isFact) {
        IsFact = isFact;
    }

    public String getKnowledgePoints() {
        return KnowledgePoints;
    }

    public void setKnowledgePoints(String knowledgePoints) {
        KnowledgePoints = knowledgePoints;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getSerial() {
        return Serial;
    }

    public void setSerial(int serial) {
        Serial = serial;
    }

    public String getUserAnswer() {
        return UserAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        UserAnswer = userAnswer;
    }

    public int getDoTimes() {
        return DoTimes;
    }

    public void setDoTimes(int doTimes) {
        DoTimes = doTimes;
    }

    public int getDoSeconds() {
        return DoSeconds;
    }

    public void setDoSeconds(int doSeconds) {
        DoSeconds = doSeconds;
    }

    public String getRId() {
        return RId;
    }

    public void setRId(String rId) {
        RId = rId;
    }

    public String getInnerId() {
        return InnerId;
    }

    public void setInnerId(String innerId) {
        InnerId = innerId;
    }

    public int getIsCorrect() {
        return IsCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        IsCorrect = isCorrect;
    }

    public int getLimitSeconds() {
        return LimitSeconds;
    }

    public void setLimitSeconds(int limitSeconds) {
        LimitSeconds = limitSeconds;
    }

    public String getMaterialId() {
        return MaterialId;
    }

    public void setMaterialId(String materialId) {
        MaterialId = materialId;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public double getCorrectRatio() {
        return CorrectRatio;
    }

    public void setCorrectRatio(double correctRatio) {
        CorrectRatio = correctRatio;
    }
 

    public String getCid() {
	return cid;
    }

    
    /**
     * Uses this.cid because the parameter has the same name as the field and would otherwise
     * shadow it.
     */
    public void setCid(String cid) {
	this.cid = cid;
    }

    public double getDoWrongTotalCount() {
        return DoWrongTotalCount;
    }

    public void setDoWrongTotalCount(double doWrongTotalCount) {
        DoWrongTotalCount = doWrongTotalCount;
    }

    public double getDoTotalCount() {
        return DoTotalCount;
    }

    public void setDoTotalCount(double doTotalCount) {
        DoTotalCount = doTotalCount;
    }

    public String getMostWrongAnswer() {
        return MostWrongAnswer;
    }

    public void setMostWrongAnswer(String mostWrongAnswer) {
        MostWrongAnswer = mostWrongAnswer;
    }

    public String getShortOrigin() {
        return ShortOrigin;
    }

    public void setShortOrigin(String shortOrigin) {
        ShortOrigin = shortOrigin;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including long texts such as Explanation and
        // Material, so the output for one object can be large. Null fields print as null.
        return "AutoTestSubject [SId=" + SId + ", Type=" + Type + ", TypeName=" + TypeName + ", Options=" + Options
                + ", Title=" + Title + ", Answer=" + Answer + ", Score=" + Score + ", Score2=" + Score2 + ", Ability="
                + Ability + ", Explanation=" + Explanation + ", RemindStep=" + RemindStep + ", Extent=" + Extent
                + ", IsFact=" + IsFact + ", KnowledgePoints=" + KnowledgePoints + ", Origin=" + Origin + ", CreateDate="
                + CreateDate + ", Serial=" + Serial + ", UserAnswer=" + UserAnswer + ", DoTimes=" + DoTimes
                + ", DoSeconds=" + DoSeconds + ", RId=" + RId + ", InnerId=" + InnerId + ", IsCorrect=" + IsCorrect
                + ", LimitSeconds=" + LimitSeconds + ", MaterialId=" + MaterialId + ", Material=" + Material
                + ", CorrectRatio=" + CorrectRatio + ", cid=" + cid + ", DoWrongTotalCount=" + DoWrongTotalCount
                + ", DoTotalCount=" + DoTotalCount + ", MostWrongAnswer=" + MostWrongAnswer + ", ShortOrigin="
                + ShortOrigin + "]";
    }
}

/*
 * Holds one PK session as plain data: its identifiers, name, date, status and creator, plus the
 * ordered list of its questions as vw_PKSubject objects. Each field is read and written through a
 * matching getter and setter that do no checks, so values arrive exactly as the caller sets them,
 * and any field never set stays null, 0 or false. The outer object is not Serializable, while each
 * nested question is, so a question list can be serialized apart from its session.
 */
package com.evnoza.rsp.been;

import java.io.Serializable;
import java.util.List;

public class PKTestData {

	private String PKId;  									/* 本场PK ID */
	private String cid;  									/*章节ID*/
	private String CatId;  							/* 二级目录ID */
	private String PKName;									/*PK名称*/
	private String PKDate;									/*PK发布日期*/
	/**
	 * An unset status reads as 0, the Java default for int, which is the pending code; no method
	 * here rejects values other than 0 and 1.
	 */
	private int PKStatus;									/*PK状态,0:待开始,1:已结束*/
	private String PKCreator;         					/*PK创建者*/
    /**
     * Null until setPKSubjects is called; the list keeps whatever order the caller gave it.
     */
    private List< vw_PKSubject > PKSubjects;			/*PK题目列表*/
    
	public String getPKId() {
		return PKId;
	}
	public void setPKId(String pKId) {
		PKId = pKId;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCatId() {
		return CatId;
	}
	public void setCatId(String catId) {
		CatId = catId;
	}
	public String getPKName() {
		return PKName;
	}
	public void setPKName(String pKName) {
		PKName = pKName;
	}
	public String getPKDate() {
		return PKDate;
	}
	public void setPKDate(String pKDate) {
		PKDate = pKDate;
	}

	
	public int getPKStatus() {
		return PKStatus;
	}
	public void setPKStatus(int pKStatus) {
		PKStatus = pKStatus;
	}
	public String getPKCreator() {
		return PKCreator;
	}
	public void setPKCreator(String pKCreator) {
		PKCreator = pKCreator;
	}
	public List<vw_PKSubject> getPKSubjects() {
		return PKSubjects;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list are seen through
	 * getPKSubjects, and the same holds the other way round.
	 */
	public void setPKSubjects(List<vw_PKSubject> pKSubjects) {
		PKSubjects = pKSubjects;
	}
	/**
	 * Builds the text from all eight fields, with the question list printed through its own
	 * toString, so a session with many questions gives a long line; the text starts with the label
	 * RspPkSubject, so searches in logs must use that label.
	 */
	@Override
	public String toString() {
		return "RspPkSubject [PKId=" + PKId + ", cid=" + cid + ", CatId="
				+ CatId + ", PKName=" + PKName + ", PKDate=" + PKDate
				+ ", PKStatus=" + PKStatus + ", PKCreator=" + PKCreator
				+ ", PKSubjects=" + PKSubjects + "]";
	}
	



	/**
	 * Static, so a question holds no PKTestData and serializes on its own, as the screens pass
	 * question lists in Intents.
	 */
	public static class vw_PKSubject implements Serializable{  // PK题目详情
		
		 /**
		  * Each field is public and also has a getter and setter; both paths reach the same field,
		  * so a direct write is seen by the getter. As the class declares no serialVersionUID, the
		  * serialization runtime derives one from the class shape, and adding, removing or
		  * retyping a field makes data serialized before the change fail to read back.
		  */
		 public  String SId;    					   /* 试题ID */
		 /**
		  * An unset Type reads 0, which matches none of the listed codes; TypeName is a separate
		  * field and is never derived from Type here.
		  */
		 public  int Type;   					  			/* 题目类型： 1－并列选择题 2－简答题 3－不定项选择题 4－单项选择题 5－案例题 6－填空题 7－作文 8－问答题 */
		 public  String TypeName;   		  				/* 题目类型名称*/
		 public  String Title;   					  		/* 题目标题 */
		 public  String Options;    				 	    /* 选项 */
		 public  String Answer;    					  	/*  正确答案 */
		 /**
		  * Score is a number while Score2 is kept as text, so the two need different handling when
		  * added up or shown.
		  */
		 public  double Score;      				   	/* 分 */
		 public  String Score2;    					  	/* 多大题总分 */
		 public  String Ability;  					  	/* 能力类型  eq： 分析判断能力等 */
		 public  String Explanation;					/* 答案解析 */
		 public  String RemindStep;						  /* 作答引导 */
		 public  String Extent;   					  	/* 难度  eg： 0.5 */
		 /**
		  * Its getter is named isIsFact, so bean tools that map properties by method name see the
		  * property as isFact.
		  */
		 public  boolean IsFact;    					  	/* 是否是真题 */
		 public  String KnowledgePoints; 				       /* 知识点列表  eg：[]内 */
		 public  String Origin;    					  		/* 题目出处 */
		 public  String CreateDate;  					       /* 题目发布日期 */
		 /**
		  * Nothing here groups questions by Serial; callers that treat equal values as one larger
		  * question must do the grouping themselves.
		  */
		 public  int Serial;   				      		/* 序号，同场PK序号相同为同一大题 */
		 public  int DoSeconds;    					  	/* 作答用时 */
		 /**
		  * Stored as an int, not a boolean, so callers compare it with a number; it has no link to
		  * AnsFlag, which carries its own codes as text.
		  */
		 public  int IsCorrect;    					  	/* 是否回答正确 */
		 public  String UserAnswer;    					  /* 答案 */
		 public  String UserId;    					  	/* 用户ID */
		 public  String PSId; 						  	/* PKSubject ID */
		 /**
		  * Separate from the outer PKTestData's PKId; setting one never changes the other.
		  */
		 public  String PKId;    					  		/* PK ID */
		 public  String ShortOrigin;       				/* 题目来源 */
		 public  String MostWrongAnswer; 					   /* 最近出现次数最多的错误答案  A7%  B2%  C0%  D92% */
		 public  int DoTotalCount;      			  	/* 回答总次数 */
		 public  int DoWrongTotalCount;    						 /* 回答错误总次数 */
		 /**
		  * Set on its own and never worked out from the counts above: with DoTotalCount 10 and
		  * DoWrongTotalCount 3, CorrectRatio stays whatever was last set, not 0.7.
		  */
		 public  double CorrectRatio;     			     /* 试题正确率 */
		 public  String Material;    						 /* 材料 */
		 public  String MaterialId;  					  	/* 材料ID */
		 public  int LimitSeconds;   			  	/* 限定时长 */
		 public  int DoAtSecond;   				  	/* 作答降到00:00的时间 */
		 /**
		  * Held as a String, so its codes must be compared as text, for example "1".equals(flag),
		  * not with ==.
		  */
		 public  String AnsFlag;  							 /* 答案标志，0:未作答 1：正确、参与奖 2：错误 3:小组赛除选手外多作答者 */
		
		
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
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getOptions() {
			return Options;
		}
		public void setOptions(String options) {
			Options = options;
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
		public boolean isIsFact() {
			return IsFact;
		}
		public void setIsFact(boolean isFact) {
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
		public String getUserAnswer() {
			return UserAnswer;
		}
		public void setUserAnswer(String userAnswer) {
			UserAnswer = userAnswer;
		}
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public String getPSId() {
			return PSId;
		}
		public void setPSId(String pSId) {
			PSId = pSId;
		}
		public String getPKId() {
			return PKId;
		}
		public void setPKId(String pKId) {
			PKId = pKId;
		}
		public String getShortOrigin() {
			return ShortOrigin;
		}
		public void setShortOrigin(String shortOrigin) {
			ShortOrigin = shortOrigin;
		}
		public String getMostWrongAnswer() {
			return MostWrongAnswer;
		}
		public void setMostWrongAnswer(String mostWrongAnswer) {
			MostWrongAnswer = mostWrongAnswer;
		}
		public int getDoTotalCount() {
			return DoTotalCount;
		}
		public void setDoTotalCount(int doTotalCount) {
			DoTotalCount = doTotalCount;
		}
		public int getDoWrongTotalCount() {
			return DoWrongTotalCount;
		}
		public void setDoWrongTotalCount(int doWrongTotalCount) {
			DoWrongTotalCount = doWrongTotalCount;
		}
		public double getCorrectRatio() {
			return CorrectRatio;
		}
		public void setCorrectRatio(double correctRatio) {
			CorrectRatio = correctRatio;
		}
		public String getMaterial() {
			return Material;
		}
		public void setMaterial(String material) {
			Material = material;
		}
		public String getMaterialId() {
			return MaterialId;
		}
		public void setMaterialId(String materialId) {
			MaterialId = materialId;
		}
		public int getLimitSeconds() {
			return LimitSeconds;
		}
		public void setLimitSeconds(int limitSeconds) {
			LimitSeconds = limitSeconds;
		}
		public int getDoAtSecond() {
			return DoAtSecond;
		}
		public void setDoAtSecond(int doAtSecond) {
			DoAtSecond = doAtSecond;
		}
		public String getAnsFlag() {
			return AnsFlag;
		}	
		public void setAnsFlag(String ansFlag) {
			AnsFlag = ansFlag;
		}
		/**
		 * Prints every field of the question, long texts such as Material and Explanation
		 * included, so a single question can give a very long line.
		 */
		@Override
		public String toString() {
			return "vw_PKSubject [SId=" + SId
					+ ", Type=" + Type + ", TypeName=" + TypeName + ", Title="
					+ Title + ", Options=" + Options + ", Answer=" + Answer
					+ ", Score=" + Score + ", Score2=" + Score2 + ", Ability="
					+ Ability + ", Explanation=" + Explanation
					+ ", RemindStep=" + RemindStep + ", Extent=" + Extent
					+ ", IsFact=" + IsFact + ", KnowledgePoints="
					+ KnowledgePoints + ", Origin=" + Origin + ", CreateDate=" + CreateDate
					+ ", Serial=" + Serial + ", DoSeconds=" + DoSeconds
					+ ", IsCorrect=" + IsCorrect + ", UserAnswer=" + UserAnswer
					+ ", UserId=" + UserId + ", PSId=" + PSId + ", PKId="
					+ PKId + ", ShortOrigin=" + ShortOrigin
					+ ", MostWrongAnswer=" + MostWrongAnswer + ", DoTotalCount="
					+ DoTotalCount + ", DoWrongTotalCount=" + DoWrongTotalCount
					+ ", CorrectRatio=" + CorrectRatio + ", Material="
					+ Material + ", MaterialId=" + MaterialId
					+ ", LimitSeconds=" + LimitSeconds + ", DoAtSecond="
					+ DoAtSecond + ", AnsFlag=" + AnsFlag+ "]";
		}
		
	}
}

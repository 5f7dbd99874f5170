/*
 * Shows the resume held by the ResumeDataManager singleton as separate sections (education,
 * internship, project, campus, practice, award, personal qualification, basic info, other info)
 * and opens MyResumeEditActivity to edit one section at a time. Each edit path starts that
 * activity with an action code that picks the editing fragment and a request code from 10 to 18.
 * onActivityResult uses the request code to reload only that section from the manager. Award,
 * personal qualification and basic info each have an "add" layout that is shown only while the
 * section has no data, and clicking it opens the editor with an empty item.
 */
package com.taldatix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldatix.app.Item.AwardItem;
import com.taldatix.app.Item.MyResumeBaseInfoItem;
import com.taldatix.app.Item.MyResumeCollegeJobItem;
import com.taldatix.app.Item.MyResumeEduItem;
import com.taldatix.app.Item.MyResumeItem;
import com.taldatix.app.Item.MyResumeJobExpItem;
import com.taldatix.app.Item.MyResumeOtherInfoItem;
import com.taldatix.app.Item.MyResumePracticeItem;
import com.taldatix.app.Item.MyResumeProExpItem;
import com.taldatix.app.Item.PerQualItem;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.ResumeDataManager;
import com.taldatix.app.view.NewResumeAwardView;
import com.taldatix.app.view.NewResumeBasicInfoView;
import com.taldatix.app.view.NewResumeCollegeView;
import com.taldatix.app.view.NewResumeEduView;
import com.taldatix.app.view.NewResumeJobView;
import com.taldatix.app.view.NewResumeOtherView;
import com.taldatix.app.view.NewResumePerQualView;
import com.taldatix.app.view.NewResumePracticeView;
import com.taldatix.app.view.NewResumeProjectView;
import com.taldatix.app.widget.CardInfoView;

import java.util.List;

public class MyNewAddResumeActivity extends Activity implements
		View.OnClickListener {
	private ImageView backImage;
	private TextView addEduText, addPracticeText, addProjectText,
			addCollegeJobText, addOtherInfoText, addJobExpText;
	private NewResumeEduView eduView;
	private NewResumePerQualView perQualView;
	private NewResumePracticeView practiceView;
	private NewResumeJobView jobView;
	private NewResumeCollegeView collegeView;
	private NewResumeAwardView awardView;
	private NewResumeOtherView otherView;
	private NewResumeProjectView projectView;
	private NewResumeBasicInfoView basicInfoView;
	private RelativeLayout awardLayout, perQualLayout, basicInfoLayout;
	private TextView titleText;
	private CardInfoView cardInfoView;
	private List<MyResumeOtherInfoItem> otherInfoItems;

	BaseAdapter otherInfoAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MyNewAddResumeActivity.this,
						R.layout.my_resume_content_otherinfo, null);
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.tv_title_famousremark);
			title.setText(otherInfoItems.get(position).getTitle());
			TextView detail = (TextView) convertView
					.findViewById(R.id.tv_famousremark_description);
			detail.setText(otherInfoItems.get(position).getDetail());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return ResumeDataManager.getInstance().getResume().otherInfoItems == null ? 0
					: ResumeDataManager.getInstance().getResume().otherInfoItems.size();
		}
	};

	/**
	 * Binds every section view to its part of the resume and sets item click listeners that open
	 * the matching editor. Views must already be bound by onCreate, because they are used here
	 * without null checks.
	 */
	private void showResume(final MyResumeItem resume) {
		if (titleText != null) {
			titleText.setText(resume.getTitle());
		}
		// LoginManager must already hold a user, since getUser() is dereferenced directly; the
		// card info is set once here, when the screen is created.
		cardInfoView.setCardInfo(LoginManager.getInstance().getUser().getCardInfo());
		// 教育背景
		eduView.setItems(resume.eduItems);
		eduView.setOnItemClickListener(new NewResumeEduView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, MyResumeEduItem edu) {
				editEdu(edu);
			}
		});
		// 实习经验
		jobView.setItems(resume.jobExpItems);
		jobView.setOnItemClickListener(new NewResumeJobView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, MyResumeJobExpItem job) {
				editJobExp(job);
			}
		});
		// 项目经验
		projectView.setItems(resume.proExpItems);
		projectView
				.setOnItemClickListener(new NewResumeProjectView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, MyResumeProExpItem project) {
						editProject(project);
					}
				});

		// 在校经历
		collegeView.setItems(resume.collegeJobItems);
		collegeView.setOnItemClickListener(new NewResumeCollegeView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, MyResumeCollegeJobItem collegeJob) {
				editCollegeJob(collegeJob);
			}
		});

		// 实践经验
		practiceView.setItems(resume.practiceItems);
		practiceView
				.setOnItemClickListener(new NewResumePracticeView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, MyResumePracticeItem practoce) {
						editPractice(practoce);
					}
				});

		// 荣誉奖项
		if (resume.award == null) {
			awardLayout.setVisibility(View.VISIBLE);
		} else {
			awardLayout.setVisibility(View.GONE);
		}
		awardView.setItem(resume.award);
		awardView.setOnItemClickListener(new NewResumeAwardView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, AwardItem award) {
				editAward(award);
			}
		});

		// 基本信息
		if (resume.baseInfo.isEmpty()) {
			basicInfoView.setVisibility(View.GONE);
			basicInfoLayout.setVisibility(View.VISIBLE);
		} else {
			basicInfoView.setVisibility(View.VISIBLE);
			basicInfoLayout.setVisibility(View.GONE);
		}
		basicInfoView.setItem(resume.baseInfo);
		basicInfoView
				.setOnItemClickListener(new NewResumeBasicInfoView.OnItemClickListener() {
					@Override
					public void onItemClick(View view,
							MyResumeBaseInfoItem perinfo) {
						editBasicInfo(perinfo);
					}
				});

		// 个人资质
		PerQualItem perQual = resume.perQual;
		if (null == perQual || perQual.isEmpty()) {
			perQualLayout.setVisibility(View.VISIBLE);
		} else {
			perQualLayout.setVisibility(View.GONE);
		}
		perQualView.setItem(perQual);
		perQualView
				.setOnItemClickListener(new NewResumePerQualView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, PerQualItem perQual) {
						editPerQual(perQual);
					}
				});
		// 其他信息
		otherView.setItems(resume.otherInfoItems);
		otherView.setOnItemClickListener(new NewResumeOtherView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, MyResumeOtherInfoItem otherInfo) {
				editOtherInfo(otherInfo);
			}
		});

	}

	/**
	 * actionCode is read as "ACTIONKEY" by MyResumeEditActivity to choose the editing fragment,
	 * and requestCode comes back in onActivityResult to choose which section to reload. The two
	 * are set per section and do not follow from each other: editPractice sends action 6 with
	 * request 14, editPerQual sends action 4 with request 17.
	 */
	private void startEditActivity(int actionCode, Parcelable dataItem,
			int requestCode) {
		Intent intent = new Intent(this, MyResumeEditActivity.class);
		intent.putExtra("ACTIONKEY", actionCode);
		intent.putExtra("editedItem", dataItem);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 修改教育背景
	 *
	 */
	private void editEdu(MyResumeEduItem edu) {
		// A null item means the add button was pressed; the item then comes from
		// ResumeDataManager.getEduItem(0), and the same pattern is used for job, project, campus,
		// practice and other info.
		if (edu == null) {
			edu = ResumeDataManager.getInstance().getEduItem(0);

		}
		startEditActivity(0, edu, 10);
	}

	/**
	 * 修改实习经验
	 *
	 */
	private void editJobExp(MyResumeJobExpItem jobExp) {
		if (jobExp == null) {
			jobExp = ResumeDataManager.getInstance().getJobExpItem(0);
		}
		startEditActivity(1, jobExp, 11);
	}

	/**
	 * 修改项目经验
	 *
	 */
	private void editProject(MyResumeProExpItem proExp) {
		if (proExp == null) {
			proExp = ResumeDataManager.getInstance().getProExpItem(0);
		}
		startEditActivity(2, proExp, 12);
	}

	/**
	 * 修改在校经历
	 *
	 */
	private void editCollegeJob(MyResumeCollegeJobItem co) {
		if (co == null) {
			co = ResumeDataManager.getInstance().getCollegeJobItem(0);
		}
		startEditActivity(3, co, 13);
	}

	/**
	 * 修改实践经验
	 *
	 */
	private void editPractice(MyResumePracticeItem practice) {
		if (practice == null) {
			practice = ResumeDataManager.getInstance().getPracticeItem(0);
		}
		startEditActivity(6, practice, 14);
	}

	/**
	 * 修改荣誉奖项
	 *
	 */
	private void editAward(AwardItem award) {
		// An award with no existing data starts from a fresh empty AwardItem rather than one taken
		// from the manager.
		if (award == null) {
			award = new AwardItem();
		}
		startEditActivity(5, award, 16);
	}

	/**
	 * 修改个人资质
	 *
	 */
	private void editPerQual(PerQualItem perqual) {
		if (perqual == null) {
			perqual = new PerQualItem();
		}
		// The qualification is handed over through ResumeDataManager, not the intent, so
		// "editedItem" is null; on request 17 the result is read back with getPerQual().
		ResumeDataManager.getInstance().setPerQual(perqual);
		startEditActivity(4, null, 17);
	}

	/**
	 * 编辑其他信息
	 *
	 */
	private void editOtherInfo(MyResumeOtherInfoItem otherInfo) {
		if (otherInfo == null) {
			otherInfo = ResumeDataManager.getInstance().getOtherInfoItem(0);
		}
		startEditActivity(7, otherInfo, 15);
	}

	/**
	 * 编辑基本信息
	 *
	 */
	private void editBasicInfo(MyResumeBaseInfoItem info) {
		if (info == null) {
			info = new MyResumeBaseInfoItem();
		}
		// Basic info is also passed through the manager with a null intent item; on request 18 it
		// is read back from getResume().getBaseInfo().
		ResumeDataManager.getInstance().setBaseInfo(info);
		startEditActivity(8, null, 18);
	}

	/**
	 * 更新基本信息
	 *
	 */
	private void updateBasicInfo(MyResumeBaseInfoItem info) {
		// Uses the same visibility rule as showResume: an empty info shows the add prompt and
		// hides the details. info must be non-null.
		if (info.isEmpty()) {
			basicInfoLayout.setVisibility(View.VISIBLE);
			basicInfoView.setVisibility(View.GONE);
		} else {
			basicInfoLayout.setVisibility(View.GONE);
			basicInfoView.setVisibility(View.VISIBLE);
		}
		basicInfoView.updateItem(info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the section is reloaded from the shared resume whenever
		// the editor returns, whether or not anything was saved.
		if (requestCode == 10) {// 修改教育背景
			eduView.setItems(ResumeDataManager.getInstance().getResume().eduItems);
		} else if (requestCode == 11) {// 修改实习经验
			jobView.setItems(ResumeDataManager.getInstance().getResume().jobExpItems);
		} else if (requestCode == 12) {// 修改项目经验
			projectView.setItems(ResumeDataManager.getInstance().getResume().proExpItems);
		} else if (requestCode == 13) {// 修改在校经历
			collegeView.setItems(ResumeDataManager.getInstance().getResume().collegeJobItems);
		} else if (requestCode == 14) {// 修改实践经验
			practiceView.setItems(ResumeDataManager.getInstance().getResume().practiceItems);
		} else if (requestCode == 15) {// 修改其他信息
			otherView.setItems(ResumeDataManager.getInstance().getResume().otherInfoItems);
		} else if (requestCode == 16) {// 修改荣誉奖项
			awardView.setItem(ResumeDataManager.getInstance().getResume().award);
			if (ResumeDataManager.getInstance().getResume().award != null) {
				awardLayout.setVisibility(View.GONE);
			} else {
				awardLayout.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 17) {// 修改个人资质
			// The qualification is read from the manager's getPerQual(), the same place
			// editPerQual stored it, and its visibility follows the null-or-empty rule of
			// showResume.
			perQualView.setItem(ResumeDataManager.getInstance().getPerQual());
			if (ResumeDataManager.getInstance().getPerQual() == null
					|| ResumeDataManager.getInstance().getPerQual().isEmpty()) {
				perQualLayout.setVisibility(View.VISIBLE);
			} else {
				perQualLayout.setVisibility(View.GONE);
			}
		} else if (requestCode == 18) {// 修改基本信息
			updateBasicInfo(ResumeDataManager.getInstance().getResume().getBaseInfo());
		}

	}

	@Override
	public void onClick(View v) {
		// Each add id starts its editor with a null item. The id add_new_info_practice opens
		// internship editing (editJobExp) and add_new_info_jobexperience opens practice editing
		// (editPractice).
		switch (v.getId()) {
		case R.id.top_bar_left_image_back:
			finish();
			break;
		case R.id.add_new_info_edu:// 修改教育背景
			this.editEdu(null);
			break;
		case R.id.add_new_info_practice:// 修改实习经验
			this.editJobExp(null);
			break;
		case R.id.add_new_info_project:// 修改项目经验
			this.editProject(null);
			break;
		case R.id.add_new_info_collegejob:// 修改在校经历
			this.editCollegeJob(null);
			break;
		case R.id.add_new_info_jobexperience:// 修改实践经验
			this.editPractice(null);
			break;
		case R.id.add_new_info_otherinfo:// 修改其他信息
			this.editOtherInfo(null);
			break;
		// The award, qualification and basic-info ids belong to the RelativeLayout add prompts
		// bound in onCreate, so these cases fire only while those prompts are visible.
		case R.id.new_add_award:// 修改荣誉奖项
			this.editAward(null);
			break;
		case R.id.add_new_perqual:// 修改个人资质
			this.editPerQual(null);
			break;
		case R.id.new_add_basic:// 修改基本信息
			this.editBasicInfo(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds every view and sets the click listeners before calling showResume, which needs all of
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_add_resume);
		backImage = (ImageView) findViewById(R.id.top_bar_left_image_back);
		addEduText = (TextView) findViewById(R.id.add_new_info_edu);
		addPracticeText = (TextView) findViewById(R.id.add_new_info_practice);
		addProjectText = (TextView) findViewById(R.id.add_new_info_project);
		addCollegeJobText = (TextView) findViewById(R.id.add_new_info_collegejob);
		addJobExpText = (TextView) findViewById(R.id.add_new_info_jobexperience);
		addOtherInfoText = (TextView) findViewById(R.id.add_new_info_otherinfo);
		awardLayout = (RelativeLayout) findViewById(R.id.new_add_award);
		perQualLayout = (RelativeLayout) findViewById(R.id.add_new_perqual);
		basicInfoLayout = (RelativeLayout) findViewById(R.id.new_add_basic);
		titleText = (TextView) findViewById(R.id.top_bar_title_id);
		eduView = (NewResumeEduView) findViewById(R.id.ll_edu_background_container);
		perQualView = (NewResumePerQualView) findViewById(R.id.ll_perqual_background_container);
		practiceView = (NewResumePracticeView) findViewById(R.id.ll_prac_background_container);
		jobView = (NewResumeJobView) findViewById(R.id.ll_jobexperience_background_container);
		collegeView = (NewResumeCollegeView) findViewById(R.id.ll_collogejob_background_container);
		awardView = (NewResumeAwardView) findViewById(R.id.ll_award_background_container);
		otherView = (NewResumeOtherView) findViewById(R.id.otherinfo_container_id);
		projectView = (NewResumeProjectView) findViewById(R.id.ll_pro_background_container);
		basicInfoView = (NewResumeBasicInfoView) findViewById(R.id.ll_basic_background_container);
		cardInfoView = (CardInfoView) findViewById(R.id.view_card_info);

		backImage.setOnClickListener(this);
		addEduText.setOnClickListener(this);
		addPracticeText.setOnClickListener(this);
		addProjectText.setOnClickListener(this);
		addCollegeJobText.setOnClickListener(this);
		addJobExpText.setOnClickListener(this);
		awardLayout.setOnClickListener(this);
		addOtherInfoText.setOnClickListener(this);
		perQualLayout.setOnClickListener(this);
		basicInfoLayout.setOnClickListener(this);
		// ResumeDataManager must already hold a non-null resume when this screen opens.
		showResume(ResumeDataManager.getInstance().getResume());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the front, including after the editor closes, and
		// refreshes the logged-in user only when that user reports it needs it.
		if (LoginManager.getInstance().getUser().needsRefresh()) {
			LoginManager.getInstance().refreshUser();
		}
	}
}

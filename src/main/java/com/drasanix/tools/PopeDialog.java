/*
 * Builds three pick dialogs over the activity that requests them: a two-button sex choice, a
 * province, city and district picker fed by three database helpers, and a year, month and day
 * birthday picker. All state is static. tv holds the most recently inflated picker view, getWheel
 * looks wheels up in it, and year, month and day cache wheel values, so a create method must run
 * before any reader or listener. Wheel listeners pass changes downward by rebuilding the city and
 * district wheels or trimming the day range. Callers read the final choice through getCityInfo or
 * getAllCode from their submit listener.
 */
package com.drasanix.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasanix.data.CityHelper;
import com.drasanix.data.DistrictHelper;
import com.drasanix.data.ProvinceHelper;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.CityInfo;
import com.drasanix.myview.MyRadioGroup;
import com.drasanix.myview.NbWheelAdapter;
import com.drasanix.myview.OnWheelChangedListener;
import com.drasanix.myview.OnWheelScrollListener;
import com.drasanix.myview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PopeDialog {
	/**
	 * Content view of the last picker built by createAlertCityDialog or createAlertBirthdayDialog.
	 * Every getWheel lookup goes through it, so opening one picker changes which wheels all
	 * listeners and readers see.
	 */
	static View tv;
	/**
	 * Set only by createAlertCityDialog, and used by the city listeners and getCityInfo for every
	 * helper query.
	 */
	private static Context context;
	/**
	 * Written by getAllCityCode, getCityInfo or getAllCode from whichever wheels they read. In the
	 * birthday flow they are calendar values, read by the day-range check.
	 */
	private static int year;
	private static int month;
	private static int day;
	private static int minute;
	private static int hort;
	/**
	 * Created anew by each createAlertCityDialog call. The listeners and getCityInfo use them
	 * without a null check, so they need that call first.
	 */
	private static ProvinceHelper provinceHelper;
	private static CityHelper cityHelper;
	private static DistrictHelper districtHelper;
	/**
	 * Shared by the province wheel's listeners and by all three birthday wheels' listeners, so a
	 * drag on either picker mutes both onChanged handlers until it ends.
	 */
	private static boolean wheelScrolled = false;
	/**
	 * The province wheel's change handler does nothing while a drag is in progress, because
	 * scrolledListener1 repeats the same work when scrolling stops. The year and month fields hold
	 * wheel indices here, not dates. The province row's id drives the city query, and the district
	 * query takes the new province's first city, since the city wheel is reset to it. The city
	 * and district wheels are rebuilt from those rows and reset to their first item.
	 */
	private static OnWheelChangedListener changedListener1 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				getAllCityCode();
				// Exceptions from the queries or wheel updates are swallowed by the catch below,
				// so the wheels keep whatever state they reached.
				try {
					List<HashMap<String, String>> provinces = new ArrayList<HashMap<String, String>>();
					provinces = provinceHelper.queryIdData(context);
					List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
					List<HashMap<String, String>> districts = new ArrayList<HashMap<String, String>>();
					if (provinces != null && provinces.size() > 0) {
						cities = cityHelper.queryIdData(context, provinces.get(year).get("id"));
						if (cities != null && cities.size() > 0) {
							districts = districtHelper.queryIdData(context, cities.get(0).get("id"));
							if (districts != null) {
								int size = districts.size();
							}

						}

					}
					// getWheel searches tv afresh on every call. The null check skips the rebuild
					// when tv holds no city wheel.
					if (PopeDialog.getWheel(R.id.birth_month) != null) {
						PopeDialog.getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, cities.size() - 1));
						PopeDialog.getWheel(R.id.birth_month).setCityList(cities);
						PopeDialog.getWheel(R.id.birth_month).setCurrentItem(0);
					}

					if (PopeDialog.getWheel(R.id.birth_day) != null) {
						PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, districts.size() - 1));
						PopeDialog.getWheel(R.id.birth_day).setCityList(districts);
						PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
					}
				} catch (Exception e) {

				}

			}
		}
	};

	/**
	 * Pairs with changedListener1 on the province wheel. While a drag runs, onChanged returns
	 * early, and the full cascade runs once when the wheel settles.
	 */
	static OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;

		}

		// Clears the flag first so later non-drag changes reach changedListener1 again, then
		// repeats its cascade for the settled province. Unlike that handler, this one does not
		// catch exceptions.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			getAllCityCode();
			List<HashMap<String, String>> provinces = new ArrayList<HashMap<String, String>>();
			provinces = provinceHelper.queryIdData(context);
			List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
			List<HashMap<String, String>> districts = new ArrayList<HashMap<String, String>>();
			if (provinces != null && provinces.size() > 0) {
				cities = cityHelper.queryIdData(context, provinces.get(year).get("id"));
				if (cities != null && cities.size() > 0) {
					districts = districtHelper.queryIdData(context, cities.get(0).get("id"));
					if (districts != null) {
						int size = districts.size();
					}

				}

			}
			if (PopeDialog.getWheel(R.id.birth_month) != null) {
				PopeDialog.getWheel(R.id.birth_month).setAdapter(new NbWheelAdapter(0, cities.size() - 1));
				PopeDialog.getWheel(R.id.birth_month).setCityList(cities);
				PopeDialog.getWheel(R.id.birth_month).setCurrentItem(0);
			}

			if (PopeDialog.getWheel(R.id.birth_day) != null) {
				PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, districts.size() - 1));
				PopeDialog.getWheel(R.id.birth_day).setCityList(districts);
				PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
			}
		}
	};
	/**
	 * Separate flag for the city wheel, so dragging it does not mute the province handlers.
	 */
	private static boolean wheelScrolled2 = false;
	/**
	 * Handles the city wheel. After getAllCityCode, year is the province row and month the city
	 * row, so only the district wheel is rebuilt and reset to its first item. For example,
	 * province 3 and city 2 load the districts of row 2 in province 3's city list.
	 */
	private static OnWheelChangedListener changedListener2 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled2) {
				getAllCityCode();
				List<HashMap<String, String>> provinces = new ArrayList<HashMap<String, String>>();
				provinces = provinceHelper.queryIdData(context);
				List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
				List<HashMap<String, String>> districts = new ArrayList<HashMap<String, String>>();
				if (provinces != null && provinces.size() > 0) {
					cities = cityHelper.queryIdData(context, provinces.get(year).get("id"));
					if (cities != null && cities.size() > 0) {
						districts = districtHelper.queryIdData(context, cities.get(month).get("id"));
						if (districts != null) {
							int size = districts.size();
						}

					}

				}
				if (PopeDialog.getWheel(R.id.birth_day) != null) {
					PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, districts.size() - 1));
					PopeDialog.getWheel(R.id.birth_day).setCityList(districts);
					PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
				}
			}
		}
	};

	/**
	 * Same drag gating as scrolledListener1, but for the city wheel. On release, only the district
	 * wheel is rebuilt, from the settled city.
	 */
	static OnWheelScrollListener scrolledListener2 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled2 = true;

		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled2 = false;
			getAllCityCode();
			List<HashMap<String, String>> provinces = new ArrayList<HashMap<String, String>>();
			provinces = provinceHelper.queryIdData(context);
			List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
			List<HashMap<String, String>> districts = new ArrayList<HashMap<String, String>>();
			if (provinces != null && provinces.size() > 0) {
				cities = cityHelper.queryIdData(context, provinces.get(year).get("id"));
				if (cities != null && cities.size() > 0) {
					districts = districtHelper.queryIdData(context, cities.get(month).get("id"));
					if (districts != null) {
						int size = districts.size();
					}

				}

			}
			if (PopeDialog.getWheel(R.id.birth_day) != null) {
				PopeDialog.getWheel(R.id.birth_day).setAdapter(new NbWheelAdapter(0, districts.size() - 1));
				PopeDialog.getWheel(R.id.birth_day).setCityList(districts);
				PopeDialog.getWheel(R.id.birth_day).setCurrentItem(0);
			}
		}
	};

	/**
	 * Separate flag for the district wheel.
	 */
	private static boolean wheelScrolled3 = false;
	/**
	 * The district wheel has nothing below it, so a change only refreshes the cached year, month
	 * and day through getAllCityCode.
	 */
	private static OnWheelChangedListener changedListener3 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled3) {
				getAllCityCode();
			}
		}
	};

	/**
	 * Keeps the cached values current after a district drag ends, since onChanged skipped them
	 * while the drag ran.
	 */
	static OnWheelScrollListener scrolledListener3 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled3 = true;

		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled3 = false;
			getAllCityCode();
		}
	};

	/**
	 * Shared by all three birthday wheels. It re-reads them into year, month and day, then resizes
	 * the day wheel to the selected month's length and pulls the selection back into range.
	 */
	private static OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				getAllCode();
				// Gregorian leap test: divisible by 4 and not by 100, or divisible by 400. For
				// example, 1900 fails (1900 % 100 == 0) and 2000 passes (2000 % 400 == 0).
				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
					if (month == 2) {
						if (PopeDialog.getWheel(R.id.a_day) != null) {
							// The items are 1 to 29, so index 28 is day 29. Any higher index left
							// over from a 31-day month is set back to it.
							PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 29));
							if (PopeDialog.getWheel(R.id.a_day).getCurrentItem() > 28) {
								PopeDialog.getWheel(R.id.a_day).setCurrentItem(28);
							}
						}
					}
				} else {
					if (month == 2) {
						// For a common-year February, items run from 1 to 28, and index 27 (day
						// 28) is the highest valid selection.
						PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 28));
						if (PopeDialog.getWheel(R.id.a_day).getCurrentItem() > 27) {
							PopeDialog.getWheel(R.id.a_day).setCurrentItem(27);
						}
					}
				}

				// A 31-day range holds every earlier selection, so no clamp is needed.
				if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
					PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 31));
				}
				if (month == 4 || month == 6 || month == 9 || month == 11) {
					// For a 30-day month, index 29 is day 30. A selected 31st (index 30) is moved
					// back to it.
					PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 30));
					if (PopeDialog.getWheel(R.id.a_day).getCurrentItem() > 29) {
						PopeDialog.getWheel(R.id.a_day).setCurrentItem(29);
					}
				}
			}
		}
	};
	/**
	 * Drag gate for the birthday wheels, sharing wheelScrolled with the province wheel. On
	 * release, it repeats changedListener's day-range logic once.
	 */
	static OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;

		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			getAllCode();
			if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
				if (month == 2) {
					if (PopeDialog.getWheel(R.id.a_day) != null) {
						PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 29));
						if (PopeDialog.getWheel(R.id.a_day).getCurrentItem() > 28) {
							PopeDialog.getWheel(R.id.a_day).setCurrentItem(28);
						}
					}
				}
			} else {
				if (month == 2) {
					PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 28));
					if (PopeDialog.getWheel(R.id.a_day).getCurrentItem() > 27) {
						PopeDialog.getWheel(R.id.a_day).setCurrentItem(27);
					}
				}
			}

			if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
				PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 31));
			}
			if (month == 4 || month == 6 || month == 9 || month == 11) {
				PopeDialog.getWheel(R.id.a_day).setAdapter(new NbWheelAdapter(1, 30));
				HNZLog.i("ddddd", String.valueOf(PopeDialog.getWheel(R.id.a_day).getCurrentItem()));
				if (PopeDialog.getWheel(R.id.a_day).getCurrentItem() > 29) {
					PopeDialog.getWheel(R.id.a_day).setCurrentItem(29);
				}
			}

		}
	};

	/**
	 * Returns null without showing anything when ctx is not the top activity. When shown, the
	 * dialog has two radio buttons wired to the caller's click listeners.
	 */
	public static AlertDialog createAlertSexDialog(Context ctx, int sex, int screenWidth, String msgTxt,
			View.OnClickListener itemsOnClick, View.OnClickListener itemsOnClick2) {

		// only show the dialog when the calling activity is on top
		String specialName = ctx.getClass().getName();
		// getRunningTasks(1) yields the frontmost task. Its top activity's class name is compared
		// with ctx's own class below.
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
		ComponentName cn = cinfo.topActivity;
		String topName = cn.getClassName();
		AlertDialog dlg = null;
		if (TextUtils.equals(specialName, topName)) {
			dlg = new AlertDialog.Builder(ctx).create();
			dlg.show();
			// The width is 70% of the given screen width, e.g. 1080 gives 756 pixels. It is set
			// after show(), and then the content replaces AlertDialog's own layout.
			dlg.getWindow().setLayout((int) (screenWidth * (0.7)), LayoutParams.WRAP_CONTENT);
			dlg.getWindow().setContentView(R.layout.choose_sex_dialog);

			MyRadioGroup group = (MyRadioGroup) dlg.findViewById(R.id.sex_group);
			RadioButton takePicBtn = (RadioButton) dlg.findViewById(R.id.alert_man);
			RadioButton getImgBtn = (RadioButton) dlg.findViewById(R.id.alert_women);
			// Only 1 selects the first button. Any other value, including 0 or unknown codes,
			// checks the second.
			if (sex == 1)
				takePicBtn.setChecked(true);
			else
				getImgBtn.setChecked(true);
			// From here on, the buttons report ids 0 and 1 from getId(), and lookups by their
			// layout ids no longer find them.
			takePicBtn.setId(0);
			getImgBtn.setId(1);
			getImgBtn.setOnClickListener(itemsOnClick2);
			takePicBtn.setOnClickListener(itemsOnClick);
		}

		return dlg;

	}



	/**
	 * Shows a bottom-anchored three-wheel picker, filled with all provinces, the first province's
	 * cities and that city's districts, when ctx is the top activity, and returns null otherwise.
	 * The wheels change into one another through the listeners above. The caller's listener on the
	 * confirm view should read the choice with getCityInfo.
	 */
	public static AlertDialog createAlertCityDialog(Context ctx, int screenWidth, View.OnClickListener takeListener) {
		// Kept for the listeners, which query the helpers later without a Context of their own.
		context = ctx;
		String specialName = ctx.getClass().getName();
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
		ComponentName cn = cinfo.topActivity;
		String topName = cn.getClassName();
		AlertDialog dlg = null;
		if (TextUtils.equals(specialName, topName)) {
			dlg = new AlertDialog.Builder(ctx).create();
			// A window feature must be requested before the dialog is shown, which is why this
			// comes ahead of show().
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.show();
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			// Overwrites the shared view, so wheels from any earlier picker are no longer
			// reachable through getWheel.
			tv = ((Activity) ctx).getLayoutInflater().inflate(R.layout.choose_birthday_dialog, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);// 设置宽，高
			dlg.setContentView(tv, params);
			final AlertDialog dialog = dlg;
			Window window = dlg.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.bottom_dlg);

			TextView title = (TextView) tv.findViewById(R.id.dialog_title);
			// Tapping the title closes the dialog without calling the caller's listener.
			title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}

			});
			TextView submitBtn = (TextView) tv.findViewById(R.id.choose_sure);
			provinceHelper = new ProvinceHelper(ctx);
			cityHelper = new CityHelper(ctx);
			districtHelper = new DistrictHelper(ctx);
			if (provinceHelper != null) {
				List<HashMap<String, String>> provinces = new ArrayList<HashMap<String, String>>();
				provinces = provinceHelper.queryIdData(ctx);
				List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
				List<HashMap<String, String>> districts = new ArrayList<HashMap<String, String>>();
				// The initial lists follow the first row at each level, matching the index 0 that
				// initCityWheel selects on every wheel.
				if (provinces != null && provinces.size() > 0) {
					cities = cityHelper.queryIdData(ctx, provinces.get(0).get("id"));
					if (cities != null && cities.size() > 0) {
						districts = districtHelper.queryIdData(ctx, cities.get(0).get("id"));
					}

				}

				// The province and city wheels size their adapters from these lists directly. The
				// district wheel is set up only when its list has rows.
				initCityWheel(R.id.birth_year, provinces);
				initCityWheel(R.id.birth_month, cities);
				initCityWheel(R.id.birth_day, districts);
			}
			submitBtn.setOnClickListener(takeListener);
		}

		return dlg;
	}

	/**
	 * Looks the id up in tv, so it returns wheels of the latest picker only, or null when that
	 * layout lacks the id.
	 */
	private static WheelView getWheel(int id) {
		return (WheelView) tv.findViewById(id);
	}

	/**
	 * Points a city wheel at the range 0 to rows minus 1 and selects 0, so each wheel item number
	 * equals a row index into idData. It then attaches the listener pair for its level.
	 */
	@SuppressLint("NewApi")
	private static void initCityWheel(int id, List<HashMap<String, String>> idData) {
		WheelView wheel = getWheel(id);
		Calendar c = Calendar.getInstance();
		switch (id) {
		case R.id.birth_year:
			wheel.setAdapter(new NbWheelAdapter(0, idData.size() - 1));
			wheel.setCurrentItem(0);
			wheel.setDEFAULT_TEXT_SIZE(16);
			wheel.addChangingListener(changedListener1);
			wheel.addScrollingListener(scrolledListener1);
			break;
		case R.id.birth_month:
			wheel.setAdapter(new NbWheelAdapter(0, idData.size() - 1));
			wheel.setCurrentItem(0);
			wheel.setDEFAULT_TEXT_SIZE(16);
			wheel.addChangingListener(changedListener2);
			wheel.addScrollingListener(scrolledListener2);
			break;
		case R.id.birth_day:
			// With no districts, the wheel gets no new adapter and no listeners. It still receives
			// the empty list below.
			if (idData.size() > 0) {
				wheel.setAdapter(new NbWheelAdapter(0, idData.size() - 1));
				wheel.setCurrentItem(0);
				wheel.setDEFAULT_TEXT_SIZE(16);
				wheel.addChangingListener(changedListener3);
				wheel.addScrollingListener(scrolledListener3);
			}
			break;
		default:
			break;
		}
		// Applies to every id, so the row list is handed to the wheel even for an empty district
		// list.
		wheel.setCity(true);
		wheel.setCityList(idData);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());

	}

	/**
	 * Copies the three city wheels' selected item values into year, month and day, which the city
	 * listeners then use as row indices. The returned CityInfo is new and left empty.
	 */
	public static CityInfo getAllCityCode() {
		CityInfo cityInfo = new CityInfo();
		int yearIndex = getWheel(R.id.birth_year).getCurrentItem();
		String yearValue = getWheel(R.id.birth_year).getAdapter().getItem(yearIndex);
		if (yearValue != null) {
			year = Integer.parseInt(yearValue);
		}

		int monthIndex = getWheel(R.id.birth_month).getCurrentItem();
		String monthValue = getWheel(R.id.birth_month).getAdapter().getItem(monthIndex);
		if (monthValue != null) {
			month = Integer.parseInt(monthValue);
		}

		int dayIndex = getWheel(R.id.birth_day).getCurrentItem();
		String dayValue = getWheel(R.id.birth_day).getAdapter().getItem(dayIndex);
		if (dayValue != null) {
			day = Integer.parseInt(dayValue);
		}
		HNZLog.i("city", year + " " + month + "  " + day);
		return cityInfo;
	}

	/**
	 * Turns the three wheel selections into names and ids. It reads the wheels as getAllCityCode
	 * does, then walks the same province, city and district queries. Each level is filled only
	 * when the level above returned rows.
	 */
	public static CityInfo getCityInfo() {
		CityInfo cityInfo = new CityInfo();
		int yearIndex = getWheel(R.id.birth_year).getCurrentItem();
		String yearValue = getWheel(R.id.birth_year).getAdapter().getItem(yearIndex);
		if (yearValue != null) {
			year = Integer.parseInt(yearValue);
		}

		int monthIndex = getWheel(R.id.birth_month).getCurrentItem();
		String monthValue = getWheel(R.id.birth_month).getAdapter().getItem(monthIndex);
		if (monthValue != null) {
			month = Integer.parseInt(monthValue);
		}

		int dayIndex = getWheel(R.id.birth_day).getCurrentItem();
		String dayValue = getWheel(R.id.birth_day).getAdapter().getItem(dayIndex);
		if (dayValue != null) {
			day = Integer.parseInt(dayValue);
		}
		List<HashMap<String, String>> provinces = new ArrayList<HashMap<String, String>>();
		provinces = provinceHelper.queryIdData(context);
		List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
		List<HashMap<String, String>> districts = new ArrayList<HashMap<String, String>>();
		if (provinces != null && provinces.size() > 0) {
			// With year = 2, this reads row 2 of the province list, and its "id" selects the
			// cities that month indexes in the next step.
			String provinceName = provinces.get(year).get("name");
			cityInfo.setProviceMc(provinceName);
			cityInfo.setProviceId(provinces.get(year).get("id"));
			cities = cityHelper.queryIdData(context, provinces.get(year).get("id"));
			if (cities != null && cities.size() > 0) {
				String cityName = cities.get(month).get("name");
				cityInfo.setCityId(cities.get(month).get("id"));
				cityInfo.setCityMc(cityName);
				districts = districtHelper.queryIdData(context, cities.get(month).get("id"));
				if (districts != null && districts.size() > 0) {
					String zoneName = districts.get(day).get("name");
					cityInfo.setZoneId(districts.get(day).get("id"));
					cityInfo.setZoneMc(zoneName);
				}

			}

		}

		return cityInfo;
	}

	/**
	 * Same top-activity check and bottom layout as the city picker. Each date wheel starts at
	 * today's date.
	 */
	public static AlertDialog createAlertBirthdayDialog(Context ctx, String birthday, int screenWidth,
			View.OnClickListener takeListener) {

		String specialName = ctx.getClass().getName();
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
		ComponentName cn = cinfo.topActivity;
		String topName = cn.getClassName();
		AlertDialog dlg = null;
		if (TextUtils.equals(specialName, topName)) {
			dlg = new AlertDialog.Builder(ctx).create();
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.show();
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			tv = ((Activity) ctx).getLayoutInflater().inflate(R.layout.choose_year_dialog, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);// 设置宽，高
			dlg.setContentView(tv, params);
			final AlertDialog dialog = dlg;
			Window window = dlg.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.bottom_dlg);
			TextView submitBtn = (TextView) tv.findViewById(R.id.choose_year_sure);
			TextView title = (TextView) tv.findViewById(R.id.dialog_year_title);
			title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}

			});
			initWheel(R.id.a_year, birthday);
			initWheel(R.id.a_month, birthday);
			initWheel(R.id.a_day, birthday);
			submitBtn.setOnClickListener(takeListener);
		}

		return dlg;
	}

	/**
	 * Sets one date wheel's range and initial index from today's calendar fields. All three wheels
	 * then share changedListener and scrolledListener, so any of them can resize the day wheel.
	 */
	@SuppressLint("NewApi")
	private static void initWheel(int id, String birthday) {
		WheelView wheel = getWheel(id);
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		int nowMonth = c.get(Calendar.MONTH);
		int nowDay = c.get(Calendar.DATE); // 指示一个月中的某天
		switch (id) {
		case R.id.a_year:
			// The upper bound is the current year formatted as yyyy, so the wheel covers 1900
			// through this year inclusive.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
			String dateString = formatter.format(new Date());
			int yeah = Integer.parseInt(dateString);
			wheel.setDEFAULT_TEXT_SIZE(18);
			wheel.setAdapter(new NbWheelAdapter(1900, yeah));
			// Index 0 is 1900, so index nowYear - 1900 selects the current year.
			wheel.setCurrentItem(nowYear - 1900);
			wheel.setLabel("年");
			break;
		case R.id.a_month:
			wheel.setAdapter(new NbWheelAdapter(1, 12));
			// Calendar.MONTH counts from 0, and index 0 on the 1 to 12 wheel is month 1. For
			// example, MONTH 2 selects index 2, which shows 3.
			wheel.setCurrentItem(nowMonth);
			wheel.setLabel("月");
			break;
		case R.id.a_day:
			wheel.setAdapter(new NbWheelAdapter(1, 31));
			// Days start at 1 on index 0, so the 15th is index 14.
			wheel.setCurrentItem(nowDay - 1);
			wheel.setLabel("日");
			break;
		default:
			break;
		}
		wheel.setVisibleItems(3);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());

	}

	/**
	 * Caches the three birthday wheel values into year, month and day, and returns the item
	 * strings joined by slashes. A null item prints as "null" in the result.
	 */
	public static String getAllCode() {
		int yearIndex = getWheel(R.id.a_year).getCurrentItem();
		String yearValue = getWheel(R.id.a_year).getAdapter().getItem(yearIndex);
		if (yearValue != null) {
			year = Integer.parseInt(yearValue);
		}

		int monthIndex = getWheel(R.id.a_month).getCurrentItem();
		String monthValue = getWheel(R.id.a_month).getAdapter().getItem(monthIndex);
		if (monthValue != null) {
			month = Integer.parseInt(monthValue);
		}

		int dayIndex = getWheel(R.id.a_day).getCurrentItem();
		String dayValue = getWheel(R.id.a_day).getAdapter().getItem(dayIndex);
		if (dayValue != null) {
			day = Integer.parseInt(dayValue);
		}
		return yearValue + "/" + monthValue + "/" + dayValue;
	}

}

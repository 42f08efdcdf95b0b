/*
 * Shows a three-level province, city and area picker built on the OptionsPickerView library,
 * writes the choice into a TextView and passes the three names to the static OnPickerListener. The
 * two-argument show reads the bundled province.json once and hands nested per-province lists to
 * the linked picker, which switches the lower columns itself. The five-argument show instead
 * chains three HttpRequest.getAreaList calls, province then city then area, each refilling the
 * flat cityItems and areaItems lists, and builds the picker only after the first chain ends. Its
 * change listener reruns the chain when the province or city wheel moves and then reloads all
 * three columns.
 */
package com.weltalor.jym.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.model.JsonBean;
import com.kongzue.dialog.v3.WaitDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CitySelectPicker {

	/**
	 * Set only by the five-argument show; the HTTP callbacks show their toasts through it, so it
	 * must be set before any of them run.
	 */
	private MyBaseAvtivity context;
	/**
	 * The picker built last; the change listeners reload its columns and reset its wheels.
	 */
	private OptionsPickerView optionsPickerView;

	/**
	 * First column: the asset entries in the two-argument show, or the server list, which each
	 * successful province fetch replaces.
	 */
	private List<JsonBean> options1Items = new ArrayList<>();
	/**
	 * Nested lists for the linked picker, one entry per province; getCity and getArea clear them
	 * and leave only the current province's or city's entry.
	 */
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
	/**
	 * City names of the province loaded last, used as the second column by setNPicker; holds one
	 * empty string when there are none, so the column is never empty.
	 */
	private ArrayList<String> cityItems = new ArrayList<>();
	/**
	 * Area names of the city loaded last, with the same one-empty-string rule.
	 */
	private ArrayList<String> areaItems = new ArrayList<>();

	private List<JsonBean> provinceList = new ArrayList<>();
	/**
	 * The beans from the last getCity, handed to its callback; cleared on failure.
	 */
	private List<JsonBean.CityBean> cityList = new ArrayList<>();
	private List<String> areaList = new ArrayList<>();
	/**
	 * Wheel indexes seen last; the change listeners compare against them to tell which column
	 * moved.
	 */
	private int selectOptions1 = 0;
	private int selectOptions2 = 0;
	private int selectOptions3 = 0;
	
	/**
	 * Fetches the given province, city and area, then builds a picker whose three columns are
	 * independent lists (setNPicker), so the code itself must swap the lower columns when an upper
	 * wheel moves. The start indexes also seed the stored selection.
	 */
	public void show(MyBaseAvtivity context, final TextView textView, int options1, int options2, int options3) {
		this.context = context;
		selectOptions1 = options1;
		selectOptions2 = options2;
		selectOptions3 = options3;

		getAllDataWithListener(options1, options2, options3, new OnGetPCAListener() {
			@Override
			public void onGetPCA(String content) {
				// View work goes through the activity's runUiThread, as the thread of the HTTP
				// callback is not fixed here.
				context.runUiThread(new Runnable() {
					@Override
					public void run() {
						//条件选择器
						optionsPickerView = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
							//返回的分别是三个级别的选中位置
							textView.setText(options1Items.get(options1).getPickerViewText() + " " + cityItems.get(options2) + " " + areaItems.get(options3));
							// Example: indexes 2, 0, 3 give "P C A" from the third province, first
							// city and fourth area, and the same three names go to the listener.
							listener.onSelect(options1Items.get(options1).getPickerViewText(), cityItems.get(options2), areaItems.get(options3));
						})
								.setTitleText("城市选择")
								.setDividerColor(Color.parseColor("#000000"))
								.setTextColorCenter(Color.parseColor("#000000"))
								.setContentTextSize(18)
								.setLineSpacingMultiplier(2)
								.setSelectOptions(options1, options2, options3)
								.setDecorView(context.getWindow().getDecorView().findViewById(android.R.id.content))
								.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
									@Override
									public void onOptionsSelectChanged(int i, int i1, int i2) {
										// A new province resets city and area to their first
										// entries and reloads both lower columns behind a wait
										// dialog.
										if (selectOptions1 != i) {
											selectOptions1 = i;
											selectOptions2 = 0;
											selectOptions3 = 0;
											WaitDialog.show(context, "加载中...");
											getAllDataWithListener(i, 0, 0, new OnGetPCAListener() {
												@Override
												public void onGetPCA(String s) {
													// After the refetch, cityItems and areaItems
													// describe the new province's first city, so all
													// three columns are set again and the wheels go to
													// (province, 0, 0).
													optionsPickerView.setNPicker(options1Items, cityItems, areaItems);
													optionsPickerView.setSelectOptions(selectOptions1, 0, 0);
													WaitDialog.dismiss();
												}
											});
										}
										// A city change refetches only the areas and keeps the
										// chosen province and city; a province change has already
										// loaded its first city's areas.
										else if (selectOptions2 != i1) {
											selectOptions2 = i1;
											WaitDialog.show(context, "加载中...");
											getAllDataWithListener(i, i1, i2, new OnGetPCAListener() {
												@Override
												public void onGetPCA(String s) {
													optionsPickerView.setNPicker(options1Items, cityItems, areaItems);
													// The area wheel goes back to the first area of the
													// newly loaded city.
													optionsPickerView.setSelectOptions(selectOptions1, selectOptions2, 0);
													WaitDialog.dismiss();
												}
											});
										}
										// An area change needs no fetch; only its index is kept.
										if (selectOptions3 != i2) {
											selectOptions3 = i2;
										}
									}
								})
								.build();
						//三级联动效果
						optionsPickerView.setNPicker(options1Items, cityItems, areaItems);
						optionsPickerView.show();
					}
				});
			}
		});
	}

	/**
	 * Works from the bundled asset data with the linked picker (setPicker), where the library
	 * itself swaps the city and area columns from the nested lists. The context field is not set
	 * here.
	 */
	public void show(final MyBaseAvtivity context, final TextView textView) {
		initJsonData(context);

		//条件选择器
		optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// Each level falls back to an empty string when its list is empty, and a level
				// named 其他 ("other") is sent as empty too.
				String province = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";
				if (TextUtils.equals(province, "其他")) {
					province = "";
				}
				String city = options2Items.size() > 0 && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2) : "";
				if (TextUtils.equals(city, "其他")) {
					city = "";
				}
				String area = options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0 ? options3Items.get(options1).get(options2).get(options3) : "";
				if (TextUtils.equals(area, "其他")) {
					area = "";
				}

				// Example: province P, city 其他 and area A give "P  A" with two spaces, and the
				// listener gets (P, "", A).
				String pca = province + " " + city + " " + area;
				textView.setText(pca);
				listener.onSelect(province, city, area);
			}
		})
				.setTitleText("城市选择")
				.setDividerColor(Color.BLACK)
				.setTextColorCenter(Color.BLACK)
				.setContentTextSize(18)
				.setLineSpacingMultiplier(2)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
						// Moving the province puts city and area back to their first entries;
						// moving the city puts the area back to its first.
						if (selectOptions1 != options1) {
							selectOptions1 = options1;
							optionsPickerView.setSelectOptions(selectOptions1, 0, 0);
						}
						if (selectOptions2 != options2) {
							selectOptions2 = options2;
							optionsPickerView.setSelectOptions(selectOptions1, selectOptions2, 0);
						}
						if (selectOptions3 != options3) {
							selectOptions3 = options3;
						}
					}
				})
				.build();
		//三级联动效果
		optionsPickerView.setPicker(options1Items, options2Items, options3Items);
		optionsPickerView.show();
	}

    /**
     * Builds options2Items[i] as the city names of province i and options3Items[i][j] as the area
     * names of that province's city j, the shape setPicker expects. Example: a province with two
     * cities, the second without areas, adds [[a1, a2], [""]] to options3Items.
     */
    private void initJsonData(Context context) {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
		 * 关键逻辑在于循环体
		 *
         * */
        //  获取json数据
        String JsonData = getJson(context, "province.json");
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        this.options1Items = jsonBean;
        
        for (int i=0;i< jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int j=0;j<jsonBean.get(i).getCityList().size();j++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(j).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                
				//如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
				if (jsonBean.get(i).getCityList().get(j).getArea() == null 
						|| jsonBean.get(i).getCityList().get(j).getArea().size()==0) {
                    City_AreaList.add("");
                }else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

    }

	/**
	 * Resolves one province, city and area by index and passes their names, joined by single
	 * spaces, to listener, which may be null. City and area indexes are clamped to the last entry;
	 * the province index is not, so it must be below the number of provinces. With no areas the
	 * result is "P C", and with no cities it is just "P", after the flat lists are set to one
	 * empty string and the dropped indexes to 0.
	 */
	private void getAllDataWithListener(int options1, int options2, int options3, final OnGetPCAListener listener) {
		// provinceList is never filled, so every call takes the else branch and
		// refetches provinces.
		if (provinceList.size() > 0) {
			JsonBean province = provinceList.get(options1);
		
			getCity(province.getId(), new OnGetCityListener() {
				@Override
				public void onGetCity(List<JsonBean.CityBean> cityList) {
					if (cityList.size() > 0) {
						// Example: options2 = 5 with three cities picks index 2, the last city.
						JsonBean.CityBean city = cityList.get(options2 > cityList.size() - 1  ? cityList.size() - 1 : options2);

						getArea(city.getId(), new OnGetAreaListener() {
							@Override
							public void onGetArea(List<String> areaList) {
								if (areaList.size() > 0) {
									String area = areaList.get(options3 > areaList.size() - 1 ? areaList.size() - 1 : options3);
									if (listener != null) {
										listener.onGetPCA(province.getName() + " " + city.getName() + " " + area);
									}
								} 
								else {
									areaItems.clear();
									areaItems.add("");
									selectOptions3 = 0;
									if (listener != null) {
										listener.onGetPCA(province.getName() + " " + city.getName());
									}
								}
							}
						});
					} else {
						cityItems.clear();
						cityItems.add("");
						areaItems.clear();
						areaItems.add("");
						selectOptions2 = 0;
						selectOptions3 = 0;
						if (listener != null) {
							listener.onGetPCA(province.getName());
						}
					}
				}
			});
		} else {
			// This path fetches the provinces first, then runs the same city and area steps as the
			// branch above.
			getProvince(new OnGetProvinceListener() {
				@Override
				public void onGetProvince(List<JsonBean> provinceList) {
					// No provinces (the first load failed): nothing to pick, the toast has told why.
					if (provinceList.size() == 0) {
						return;
					}
					JsonBean province = provinceList.get(options1);
				
					getCity(province.getId(), new OnGetCityListener() {
						@Override
						public void onGetCity(List<JsonBean.CityBean> cityList) {
							if (cityList.size() > 0) {
								JsonBean.CityBean city = cityList.get(options2 > cityList.size() - 1  ? cityList.size() - 1 : options2);

								getArea(city.getId(), new OnGetAreaListener() {
									@Override
									public void onGetArea(List<String> areaList) {
										if (areaList.size() > 0) {
											String area = areaList.get(options3 > areaList.size() - 1 ? areaList.size() - 1 : options3);
											if (listener != null) {
												listener.onGetPCA(province.getName() + " " + city.getName() + " " + area);
											}
										} 
										else {
											areaItems.clear();
											areaItems.add("");
											selectOptions3 = 0;
											if (listener != null) {
												listener.onGetPCA(province.getName() + " " + city.getName());
											}
										}
									}
								});
							} else {
								cityItems.clear();
								cityItems.add("");
								areaItems.clear();
								areaItems.add("");
								selectOptions2 = 0;
								selectOptions3 = 0;
								if (listener != null) {
									listener.onGetPCA(province.getName());
								}
							}
						}
					});
				}
			});

		}
	}

	/**
	 * Asks for the top level (arguments 0, 1, 0). On code 200 options1Items becomes the parsed
	 * list; otherwise a toast shows and options1Items keeps what it held, which is empty if
	 * nothing was loaded before.
	 */
	private void getProvince(final OnGetProvinceListener listener) {
		HttpRequest.getAreaList(0, 1, 0, new OnHttpResponseListener() {
			@Override
			public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
				if (resultCode == 200) {
					options1Items = JSONObject.parseArray(resultData, JsonBean.class);
				} else {
					context.showShortToast(resultMsg);
				}
				// The callback runs on every outcome, so the chain in getAllDataWithListener
				// always gets a list, possibly empty.
				listener.onGetProvince(options1Items);
			}

			@Override
			public void onHttpError(int requestCode, Exception error) {
				context.showShortToast(Constant.NET_ERROR);
				listener.onGetProvince(options1Items);
			}
		});
	}

	/**
	 * Asks for the cities of provinceId at level 2. On success options2Items keeps one entry, this
	 * province's names, and cityItems gets a copy, or one empty string if there are none.
	 */
	private void getCity(int provinceId, final OnGetCityListener listener) {
		HttpRequest.getAreaList(1, 2, provinceId, new OnHttpResponseListener() {
			@Override
			public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
				if (resultCode == 200) {
					cityList = JSONObject.parseArray(resultData, JsonBean.CityBean.class);
					options2Items.clear();
					ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
					for (int i=0;i < cityList.size();i++) {
						CityList.add(cityList.get(i).getName());
					}
					options2Items.add(CityList);
					cityItems.clear();
					cityItems.addAll(CityList);
					if (cityItems.size() == 0) {
						cityItems.add("");
					}
				} else {
					context.showShortToast(resultMsg);
					// On failure the last load's cities go, so no stale city is shown or used.
					cityList.clear();
					cityItems.clear();
					cityItems.add("");
				}
				// Success or failure, the callback gets the cityList field, which is empty after a
				// failure.
				listener.onGetCity(cityList);
			}

			@Override
			public void onHttpError(int requestCode, Exception error) {
				context.showShortToast(Constant.NET_ERROR);
				cityList.clear();
				cityItems.clear();
				cityItems.add("");
				listener.onGetCity(cityList);
			}
		});
	}

	/**
	 * Asks for the areas of cityId at level 3; the reply is parsed with the city bean type and
	 * only the names are kept. On success options3Items becomes a single nested entry holding this
	 * city's names.
	 */
	private void getArea(int cityId, final OnGetAreaListener listener) {
		HttpRequest.getAreaList(1, 3, cityId, new OnHttpResponseListener() {
			@Override
			public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
				if (resultCode == 200) {
					// This local areaList shadows the field. The field, reached via
					// CitySelectPicker.this, is refilled with this city's names on every load, and
					// it is the field that is passed to the listener below.
					List<JsonBean.CityBean> areaList = JSONObject.parseArray(resultData, JsonBean.CityBean.class);
					CitySelectPicker.this.areaList.clear();
					options3Items.clear();
					ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
					ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

					for (int j=0;j<areaList.size();j++){//遍历该城市的所有地区
						JsonBean.CityBean str = areaList.get(j);
						CitySelectPicker.this.areaList.add(str.getName());
						City_AreaList.add(str.getName());//添加地区
					}
					
					//如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
					areaItems.clear();
					areaItems.addAll(City_AreaList);
					if (areaItems.size() == 0) {
						areaItems.add("");
					}
					
					Province_AreaList.add(City_AreaList);//添加该省所有地区数据

					options3Items.add(Province_AreaList);
				} else {
					// Here areaList is the field; clearing it makes the caller take its no-area
					// path and return "P C".
					areaList.clear();
					areaItems.clear();
					areaItems.add("");
					context.showShortToast(resultMsg);
				}
				listener.onGetArea(areaList);
			}

			// A network error is handled like a non-200 reply, with the shared error text as the
			// toast.
			@Override
			public void onHttpError(int requestCode, Exception error) {
				areaList.clear();
				areaItems.clear();
				areaItems.add("");
				context.showShortToast(Constant.NET_ERROR);
				listener.onGetArea(areaList);
			}
		});
	}

	/**
	 * Static, so one listener serves every instance and the last setListener call wins; both show
	 * variants call its onSelect with no null check, so it must be set before a choice is
	 * confirmed.
	 */
	public static OnPickerListener listener;
	public static OnGetProvinceListener getProvinceListener;
	public static OnGetCityListener getCityListener;
	public static OnGetAreaListener getAreaListener;
	public static OnGetPCAListener getPCAListener;

	public void setListener(OnPickerListener listener) {
		this.listener = listener;
	}

	public void setGetProvinceListener(OnGetProvinceListener listener) {
		this.getProvinceListener = listener;
	}

	public void setGetCityListener(OnGetCityListener listener) {
		this.getCityListener = listener;
	}

	public void setGetAreaListener(OnGetAreaListener listener) {
		this.getAreaListener = listener;
	}

	public void setGetPCAListener(OnGetPCAListener listener) {
		this.getPCAListener = listener;
	}

	public interface OnPickerListener {
		void onSelect(String province, String city, String area);
	}

	public interface OnGetProvinceListener {
		void onGetProvince(List<JsonBean> provinces);
	}

	public interface OnGetCityListener {
		void onGetCity(List<JsonBean.CityBean> cities);
	}

	public interface OnGetAreaListener {
		void onGetArea(List<String> areas);
	}

	/**
	 * content is the space-joined names; the five-argument show ignores it and reads the flat
	 * lists instead.
	 */
	public interface OnGetPCAListener {
		void onGetPCA(String content);
	}

    /**
     * Reads an asset line by line and joins the lines without breaks, which JSON tolerates. On an
     * IOException it prints the trace and returns what was read, possibly an empty string.
     */
    private String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a JSON array with org.json and converts each element to JsonBean with Gson. Any
     * exception stops the loop and returns the entries parsed so far, so an empty or malformed
     * string gives an empty list.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}

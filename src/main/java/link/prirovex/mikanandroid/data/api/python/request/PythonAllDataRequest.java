/*
 * Builds a request body that Gson turns into JSON: one identifier, either "user_id" or "uuid",
 * plus a "monthly_data" array with one element per map entry. Each element pairs a category name
 * with that category's daily data list. Each constructor sets only one of the two identifiers and
 * leaves the other null.
 */
package link.prirovex.mikanandroid.data.api.python.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.prirovex.mikanandroid.data.api.python.model.PythonDailyData;

public class PythonAllDataRequest {

    /**
     * Serializes as one element of "monthly_data", shaped as {"category_name": ..., "data":
     * [...]}.
     */
    public class CategoryData {
        @SerializedName(value = "category_name")
        private String categoryName;
        @SerializedName(value = "data")
        private List<PythonDailyData> dailyPythonDailyData = new ArrayList<>();

        /**
         * The passed list itself is stored and replaces the empty default list, so later changes
         * to that list show in this object.
         */
        public CategoryData(String categoryName, List<PythonDailyData> dailyPythonDailyData) {
            this.categoryName = categoryName;
            this.dailyPythonDailyData = dailyPythonDailyData;
        }
    }

    @SerializedName(value = "user_id")
    private Integer userId;

    @SerializedName(value = "uuid")
    private String uuid;

    @SerializedName(value = "monthly_data")
    private List<CategoryData> categoryDataList = new ArrayList<>();

    /**
     * Elements are appended in the map's iteration order, so the array order follows the Map
     * implementation passed in. For example, {"A": [...], "B": [...]} gives two elements, and an
     * empty map gives an empty "monthly_data" array. uuid stays null.
     */
    public PythonAllDataRequest(Integer userId, Map<String, List<PythonDailyData>> countsByCategories) {
        this.userId = userId;
        Set<Map.Entry<String, List<PythonDailyData>>> entries = countsByCategories.entrySet();
        for (Map.Entry<String, List<PythonDailyData>> item : entries) {
            categoryDataList.add(new CategoryData(item.getKey(), item.getValue()));
        }
    }

    /**
     * Same conversion as the other constructor, but it sets uuid and leaves userId null.
     */
    public PythonAllDataRequest(String uuid, Map<String, List<PythonDailyData>> countsByCategories) {
        this.uuid = uuid;
        Set<Map.Entry<String, List<PythonDailyData>>> entries = countsByCategories.entrySet();
        for (Map.Entry<String, List<PythonDailyData>> item : entries) {
            categoryDataList.add(new CategoryData(item.getKey(), item.getValue()));
        }
    }
}

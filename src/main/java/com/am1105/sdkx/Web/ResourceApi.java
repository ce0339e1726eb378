/*
 * Builds requests for resource, product, catalog, announcement and study-plan lists. Each method
 * puts its query parameters into a map and hands that map to the inherited getApi, together with
 * an ApiUrls path, a request code and the caller's ResponseCallback; getVersionNotice is the one
 * method that uses getUrl instead. Every method is static and returns nothing, so results arrive
 * only through the callback, tagged with the request code so that one callback can tell replies
 * apart. Paged lists use the keys "size" for page length and "cp" for page number; some methods
 * fix these and others take them from the caller. Device-scoped calls add the inherited deviceNo.
 */
package com.am1105.sdkx.Web;

import java.util.HashMap;
import java.util.Map;

import callback.ResponseCallback;

/**
 * 资源相关API
 */
public class ResourceApi extends ApiHelper {

    /**
     * Passes the caller's paging values unchanged to the device product list path, and the reply
     * reaches the callback under apiRequesetCode.
     */
    public static void getResourcePage(int size, int cp, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cp", cp);
        getApi(params, ApiUrls.deviceProductListPath, apiRequesetCode, callback);
    }

    /**
     * Paging is fixed to the first 100 matches (size 100, cp 1), so a title with more hits returns
     * only that first page. The request code is the ApiUrls.learnPlanTypeAdded constant, not a
     * caller value.
     */
    public static void searchByTitle(String searchTitle, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", searchTitle);
        params.put("size", 100);
        params.put("cp", 1);
        getApi(params, ApiUrls.productByTitlePath, ApiUrls.learnPlanTypeAdded, callback);
    }

    public static void requestBanners(int apiRequesetCode,ResponseCallback callback) {
        // No parameter map is sent, so only the path and the request code tell this request apart.
        getApi(null, ApiUrls.advListPath, apiRequesetCode, callback);
    }

    // 获取章节列表
    public static void queryDetail(String bookId, ResponseCallback callback) {
        // String.format puts bookId into the catalogChapterListPath template, so the template
        // needs a placeholder for it; a template with a second placeholder would throw
        // MissingFormatArgumentException.
        getApi(null, String.format(ApiUrls.catalogChapterListPath, bookId), ApiUrls.learnPlanTypeSelf, callback);
    }

    // 搜索资源
    public static void searchResources(String searchTitle, int size, int cp, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cp", cp);
        // The search text goes under the key "kw", not "title" as in searchByTitle.
        params.put("kw", searchTitle);
        getApi(params, ApiUrls.searchProductPath, apiRequesetCode, callback);
    }

    public static void getPagedResources(int size, int cp, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cp", cp);
        // Uses the same caller-driven size/cp paging as getResourcePage, but against
        // rechargeIncreaseListPath.
        getApi(params, ApiUrls.rechargeIncreaseListPath, apiRequesetCode, callback);
    }

    public static void queryItems(int type, int size, int cp,
                                         int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cp", cp);
        // The type filter goes out alongside the paging keys to announceListPath.
        params.put("type", type);
        getApi(params, ApiUrls.announceListPath, apiRequesetCode, callback);
    }

    public static void getProductResources(int productId, int prodType, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("prodType", prodType);
        params.put("productId", productId);
        // Sends prodType and productId to the version-check path with no paging keys.
        getApi(params, ApiUrls.versionCheckPath, apiRequesetCode, callback);
    }

    // 取得资源目录内容，分类和目录明细为 -1 或 0 时不传
    public static void getCatalogByCategory(int productId, int categoryId, int catalogDetailId,
                                            int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        // Both -1 and 0 mean "no filter". For example, categoryId 5 with catalogDetailId 0 sends
        // only {categoryId=5}, and both at -1 send an empty map.
        if (categoryId != -1 && categoryId != 0) {
            params.put("categoryId", categoryId);
        }
        if (catalogDetailId != -1 && catalogDetailId != 0) {
            params.put("catalogDetailId", catalogDetailId);
        }
        // productId is appended directly to productPathPrefix, so 42 gives productPathPrefix +
        // "42". getCatalogDetail builds the same path without the filters.
        getApi(params, ApiUrls.productPathPrefix + productId, apiRequesetCode, callback);
    }

    // ==================== 资源分类 ====================

    public static void getResourceByType(int bookCode, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        // A page size of 1111 on page 1 asks for the whole list in one call, and bookCode is sent
        // as the "type" filter.
        params.put("size", 1111);
        params.put("cp", 1);
        params.put("type", bookCode);
        getApi(params, ApiUrls.noticeListPath, apiRequesetCode, callback);
    }

    public static void getResourceCount(int cp, int size, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();

        params.put("cp", cp);
        params.put("size", size);
        // The request code is fixed at 1059, so callers cannot choose it. The argument order here
        // is cp then size, the reverse of the other paging methods.
        getApi(params, ApiUrls.monthlyUpdateListPath, 1059, callback);
    }

    public static void getResourceByFormat(int year, int apiRequesetCode,ResponseCallback callback){
        // year fills the arQuestionYearListPath template through String.format, and no parameter
        // map is sent.
        getApi(null, String.format(ApiUrls.arQuestionYearListPath, year), apiRequesetCode, callback);
    }

    public static void getDeviceResources(String bookCode , ResponseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // deviceNo is the inherited device identifier, not an argument. bookCode is appended to
        // bookPathPrefix2, and the request code is fixed at 1044.
        params.put("deviceNo", deviceNo);
        getApi(params, ApiUrls.bookPathPrefix2 + bookCode, 1044, callback);
    }

    public static void getDeviceResourceList(int size, int cp, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        // Scopes the activated-book list to this device through the inherited deviceNo, with
        // caller paging.
        params.put("deviceNo", deviceNo);
        params.put("size", size);
        params.put("cp", cp);
        getApi(params, ApiUrls.activateBookListPath, apiRequesetCode, callback);
    }

    public static void getDeviceResourceStats(int size, int cp, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceNo", deviceNo);

        params.put("size", size);
        params.put("cp", cp);
        // The request code is ApiUrls.learnPlanTypeHot, which separates this reply from the
        // learn-plan lists that use learnPlanTypeSelf or learnPlanTypeAdded.
        getApi(params, ApiUrls.hotLearnPlanListPath, ApiUrls.learnPlanTypeHot, callback);
    }

    // 获取产品详细信息
    public static void getCatalogDetail(int productId, int apiRequesetCode,ResponseCallback callback){
        getApi(null, ApiUrls.productPathPrefix + productId, apiRequesetCode, callback);
    }

    public static void getResourceList(int type, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        // Paging is fixed to the first page of up to 100 categories.
        params.put("size", 100);
        params.put("cp", 1);
        getApi(params, ApiUrls.productCategoryListPath, apiRequesetCode, callback);
    }

    public static void getResourceSummary(int size, int cp, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cp", cp);
        getApi(params, ApiUrls.questionNoticeListPath, apiRequesetCode, callback);
    }

    public static void getResourceIndex(int size, int cp, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cp", cp);
        // The request code is ApiUrls.learnPlanTypeSelf, the same one queryDetail and getClassList
        // use.
        getApi(params, ApiUrls.learnPlanListPath, ApiUrls.learnPlanTypeSelf, callback);
    }

    // 获取书籍信息
    public static void getResourceDetail(int bookCode, int apiRequesetCode,ResponseCallback callback){
        // deviceNo is written into the URL rather than the map. For example, bookCode 9 gives
        // bookPathPrefix + "9?deviceNo=" + deviceNo.
        getApi(null, ApiUrls.bookPathPrefix + bookCode + "?deviceNo=" + deviceNo, apiRequesetCode, callback);
    }

    public static void getResourceByCode(int bookCode, ResponseCallback callback) {
        // bookCode is appended to learnPlanPathPrefix, under request code
        // ApiUrls.learnPlanTypeAdded.
        getApi(null, ApiUrls.learnPlanPathPrefix + bookCode, ApiUrls.learnPlanTypeAdded, callback);
    }

    // 解析短链接
    public static void resolveShortUrl(String shortUrl, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("shortUrl", shortUrl);
        // The short URL goes as a parameter, with the request code fixed at 1046.
        getApi(params, ApiUrls.shortUrlPath, 1046, callback);
    }

    // year 为 -1 时不按年份过滤
    public static void getCategoryResources(String categoryName, int year, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("categoryName", categoryName);
        // Page 1 with size 1000 fetches the category's entries in a single call.
        params.put("size", 1000);
        params.put("cp", 1);

        // Only -1 leaves "year" out, so the list is then filtered by categoryName alone; any other
        // value, 0 included, is sent.
        if (year != -1) {
            params.put("year", year);
        }
        getApi(params, ApiUrls.arQuestionListPath, apiRequesetCode, callback);
    }

    // ==================== 预览资源 ====================

    // 获取预览资源
    public static void getPreviewResources(int bookCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("flagPreview", true);
        params.put("flagNeed", true);
        // Both flags are sent as true. bookCode is appended to productTopicPathPrefix, and the
        // request code is fixed at 100000.
        getApi(params, ApiUrls.productTopicPathPrefix + bookCode, 100000, callback);
    }

    // 激活码激活资源
    public static void resolveCode(String activateCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activateCode", activateCode);
        // The activation code goes to couponTypePath under the fixed request code 1043.
        getApi(params, ApiUrls.couponTypePath, 1043, callback);
    }

    public static void getResourcePreview(int size, int cp, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        // flagPreview is false here, unlike getPreviewResources, which sends true.
        params.put("flagPreview", false);
        params.put("size", size);
        params.put("cp", cp);
        getApi(params, ApiUrls.appHomeModuleListPath, ApiUrls.productTopicType, callback);
    }

    public static void queryCategoryResources(String searchTitle, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categoryName", searchTitle);
        // searchTitle is sent as categoryName, under request code ApiUrls.productTermType.
        getApi(params, ApiUrls.productCategoryPath, ApiUrls.productTermType, callback);
    }

    public static void getTermList(String searchTitle, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("termName", searchTitle);
        // searchTitle is sent as termName, under request code ApiUrls.productListType.
        getApi(params, ApiUrls.productTermListPath, ApiUrls.productListType, callback);
    }

    public static void getClassList(ResponseCallback callback) {
        getApi(null, ApiUrls.classStudentsListPath, ApiUrls.learnPlanTypeSelf, callback);
    }

    public static void getVersionNotice(String messageUrl , ResponseCallback callback) {
        // Uses getUrl rather than getApi. messageUrl is substituted into the appMessageJsonUrl
        // template, and the request code is fixed at 1057.
        getUrl(null, String.format(ApiUrls.appMessageJsonUrl, messageUrl), 1057, callback);
    }
}

// Stand-in for the app's HTTPS backend (stubs/): the data calls of the backend replacement,
// computed from its data file against today's date.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Weekly reports, purchase analysis and expiry alerts. Dates in the data file are yyyy-MM-dd; the
 * answers give them as "MMM d, yyyy HH:mm:ss", the form the app parses.
 */
class Reports {
    private static final DateTimeFormatter ANSWER_DATE =
            DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm:ss", Locale.ENGLISH);
    /** Alert kinds by pie method, with the labels of states "1" to "5" as the screens name them. */
    private static final Map<String, String> KINDS = new LinkedHashMap<String, String>();
    private static final Map<String, String[]> LABELS = new LinkedHashMap<String, String[]>();
    /** Expiry bounds of states "2" to "4" (agreements have their own rules). */
    private static final Map<String, Period[]> BOUNDS = new LinkedHashMap<String, Period[]>();

    static {
        KINDS.put("material_aptitude_mobile", "material");
        KINDS.put("supplier_gooods_aptitude_mobile", "authorization");
        KINDS.put("company_aptitude_mobile", "enterprise");
        KINDS.put("contract_aptitude_mobile", "agreement");
        LABELS.put("material", new String[]{"已过期", "3个月内到期", "3-6个月内到期", "6-12个月内到期", "正常"});
        LABELS.put("authorization", new String[]{"已过期", "7天内到期", "7天-1个月内到期", "1-2个月内到期", "正常"});
        LABELS.put("enterprise", new String[]{"已过期", "1个月内到期", "1-3个月内到期", "3-6个月内到期", "正常"});
        LABELS.put("agreement", new String[]{"过期未续签", "待审核", "1个月内到期未续签", "未生效", "正常"});
        BOUNDS.put("material", new Period[]{Period.ofMonths(3), Period.ofMonths(6), Period.ofMonths(12)});
        BOUNDS.put("authorization", new Period[]{Period.ofDays(7), Period.ofMonths(1), Period.ofMonths(2)});
        BOUNDS.put("enterprise", new Period[]{Period.ofMonths(1), Period.ofMonths(3), Period.ofMonths(6)});
    }

    private final JsonObject data;

    Reports(JsonObject data) {
        this.data = data;
    }

    /** The retData of a data call, or null for a call it does not know. */
    JsonElement answer(String name, String method, JsonObject user, JsonObject para) {
        LocalDate today = LocalDate.now();
        if (name.equals("buyerWeekly") && method.equals("getbuyerWeeklyListTopTen")) {
            List<JsonObject> rows = weekly(text(user, "hospital"));
            JsonArray latest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0 && latest.size() < 10; i--) {
                latest.add(rows.get(i));
            }
            return latest;
        }
        if (name.equals("analysisMobile") && method.startsWith("analysis_purchases")) {
            return trend(para.get("type").getAsInt(), method.endsWith("price_mobile"), today);
        }
        if (name.equals("analysisMobile") && method.startsWith("analysis_")) {
            return share(para.get("monthNum").getAsInt(), method.contains("supplier"), method.endsWith("price"), today);
        }
        String kind = KINDS.get(method.replace("_list", ""));
        if (!name.equals("aptitude") || kind == null) {
            return null;
        }
        return method.endsWith("_list") ? alertList(kind, para, today) : alertPie(kind, today);
    }

    /** The weekly rows of a hospital, oldest first, each with its changes on the week before. */
    List<JsonObject> weekly(String hospital) {
        List<JsonObject> reports = new ArrayList<JsonObject>();
        for (JsonElement report : data.getAsJsonArray("weeklyReports")) {
            if (hospital.equals(text(report.getAsJsonObject(), "hospital"))) {
                reports.add(report.getAsJsonObject());
            }
        }
        reports.sort(Comparator.comparing(report -> text(report, "startAt")));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        JsonObject previous = null;
        for (JsonObject report : reports) {
            LocalDate start = LocalDate.parse(text(report, "startAt"));
            double amount = report.get("purchaseAmount").getAsDouble();
            int suppliers = report.get("supplierNum").getAsInt();
            JsonObject row = new JsonObject();
            row.add("id", report.get("id"));
            row.addProperty("title", hospital + start.getYear() + "年第" + start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周周报");
            row.addProperty("buyerCompanyName", hospital);
            row.addProperty("year", String.valueOf(start.getYear()));
            row.addProperty("month", String.valueOf(start.getMonthValue()));
            row.addProperty("weekOfMonth", String.valueOf((start.getDayOfMonth() - 1) / 7 + 1));
            row.addProperty("weekOfYear", String.valueOf(start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
            row.addProperty("startAt", answerDate(text(report, "startAt")));
            row.addProperty("endAt", answerDate(text(report, "endAt")));
            row.addProperty("createAt", answerDate(LocalDate.parse(text(report, "endAt")).plusDays(1).toString()));
            row.addProperty("purchaseAmount", amount);
            row.addProperty("supplierNum", String.valueOf(suppliers));
            row.addProperty("purchaseAmountWow", String.valueOf(previous == null ? 0
                    : change(amount, previous.get("purchaseAmount").getAsDouble())));
            row.addProperty("supplierWow", String.valueOf(previous == null ? 0
                    : change(suppliers, previous.get("supplierNum").getAsInt())));
            rows.add(row);
            previous = report;
        }
        return rows;
    }

    /** The detail page of a weekly report, or null for an id it does not hold. */
    byte[] weeklyPage(String id) {
        for (JsonElement report : data.getAsJsonArray("weeklyReports")) {
            if (text(report.getAsJsonObject(), "id").equals(id)) {
                for (JsonObject row : weekly(text(report.getAsJsonObject(), "hospital"))) {
                    if (text(row, "id").equals(id)) {
                        return page(text(row, "title"), "<p>" + text(report.getAsJsonObject(), "startAt") + " 至 "
                                + text(report.getAsJsonObject(), "endAt") + "</p><p>采购金额：" + text(row, "purchaseAmount")
                                + " 元，环比 " + text(row, "purchaseAmountWow") + "%</p><p>供应商：" + text(row, "supplierNum")
                                + " 家，环比 " + text(row, "supplierWow") + "%</p>");
                    }
                }
            }
        }
        return null;
    }

    /**
     * One row per period (type 1 year: the last 3, 2 month: the last 12, 3 quarter: the last 4,
     * up to today's), with the change on the previous period and on the same period a year
     * before; no rows when no purchase falls in them.
     */
    private JsonObject trend(int type, boolean byAmount, LocalDate today) {
        int step = type == 1 ? 12 : type == 3 ? 3 : 1;
        int count = type == 1 ? 3 : type == 3 ? 4 : 12;
        LocalDate last = LocalDate.of(today.getYear(), (today.getMonthValue() - 1) / step * step + 1, 1);
        JsonArray list = new JsonArray();
        boolean any = false;
        for (int i = 0; i < count; i++) {
            LocalDate start = last.minusMonths((long) step * (count - 1 - i));
            double[] sums = sum(start, start.plusMonths(step));
            double[] before = sum(start.minusMonths(step), start);
            double[] yearBefore = sum(start.minusYears(1), start.minusYears(1).plusMonths(step));
            int measure = byAmount ? 0 : 1;
            any |= sums[2] > 0;
            JsonObject row = new JsonObject();
            row.addProperty("id", i + 1);
            row.addProperty("purchasesPrice", round(sums[0]));
            row.addProperty("purchasesNum", (int) sums[1]);
            row.addProperty("linkRatio", change(sums[measure], before[measure]));
            row.addProperty("onBasis", change(sums[measure], yearBefore[measure]));
            row.addProperty("year", String.valueOf(start.getYear()));
            row.addProperty("month", String.valueOf(start.getMonthValue()));
            row.addProperty("quarter", String.valueOf((start.getMonthValue() - 1) / 3 + 1));
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("list", any ? list : new JsonArray());
        return result;
    }

    /** {amount, quantity, records} of the purchases dated from (inclusive) to to (exclusive). */
    private double[] sum(LocalDate from, LocalDate to) {
        double[] sums = new double[3];
        for (JsonElement element : data.getAsJsonArray("purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            LocalDate date = LocalDate.parse(text(purchase, "date"));
            if (!date.isBefore(from) && date.isBefore(to)) {
                sums[0] += purchase.get("amount").getAsDouble();
                sums[1] += purchase.get("quantity").getAsInt();
                sums[2]++;
            }
        }
        return sums;
    }

    /**
     * The shares of the purchases of the last monthNum months, by supplier or by material type,
     * of the amount or of the quantity, largest first.
     */
    private JsonObject share(int monthNum, boolean bySupplier, boolean byAmount, LocalDate today) {
        LocalDate from = today.minusMonths(monthNum);
        Map<String, double[]> groups = new LinkedHashMap<String, double[]>();
        double total = 0;
        for (JsonElement element : data.getAsJsonArray("purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            LocalDate date = LocalDate.parse(text(purchase, "date"));
            if (date.isAfter(from) && !date.isAfter(today)) {
                double[] sums = groups.computeIfAbsent(text(purchase, bySupplier ? "supplier" : "materialType"), key -> new double[2]);
                sums[0] += purchase.get("amount").getAsDouble();
                sums[1] += purchase.get("quantity").getAsInt();
                total += byAmount ? purchase.get("amount").getAsDouble() : purchase.get("quantity").getAsInt();
            }
        }
        int measure = byAmount ? 0 : 1;
        List<Map.Entry<String, double[]>> entries = new ArrayList<Map.Entry<String, double[]>>(groups.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue()[measure], a.getValue()[measure]));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, double[]> entry : entries) {
            JsonObject row = new JsonObject();
            row.addProperty("id", list.size() + 1);
            row.addProperty("purchasesPrice", round(entry.getValue()[0]));
            row.addProperty("purchasesNum", (int) entry.getValue()[1]);
            row.addProperty("per", round(entry.getValue()[measure] * 100 / total));
            if (bySupplier) {
                row.addProperty("supplierName", entry.getKey());
                row.addProperty("companyName", entry.getKey());
            } else {
                JsonObject materialType = new JsonObject();
                materialType.addProperty("code", entry.getKey());
                materialType.add("name", data.getAsJsonObject("materialTypes").get(entry.getKey()));
                row.add("materialType", materialType);
            }
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** One slice per state "1" to "5": its label, its count and its share of all documents. */
    private JsonObject alertPie(String kind, LocalDate today) {
        int[] counts = new int[6];
        JsonArray documents = data.getAsJsonObject("documents").getAsJsonArray(kind);
        for (JsonElement document : documents) {
            counts[state(kind, document.getAsJsonObject(), today)]++;
        }
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 5; type++) {
            JsonObject slice = new JsonObject();
            slice.addProperty("type", String.valueOf(type));
            slice.addProperty("name", LABELS.get(kind)[type - 1]);
            slice.addProperty("num", counts[type]);
            slice.addProperty("per", documents.size() == 0 ? 0 : round(counts[type] * 100.0 / documents.size()));
            list.add(slice);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** One page of the documents in the requested state, soonest expiry first. */
    private JsonObject alertList(String kind, JsonObject para, LocalDate today) {
        String type = text(para, "type");
        int pageIndex = para.get("pageIndex").getAsInt();
        int pageSize = para.get("pageSize").getAsInt();
        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonElement document : data.getAsJsonObject("documents").getAsJsonArray(kind)) {
            if (String.valueOf(state(kind, document.getAsJsonObject(), today)).equals(type)) {
                matching.add(document.getAsJsonObject());
            }
        }
        matching.sort(Comparator.comparing(document -> end(document).toString()));
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < matching.size() && i < pageIndex * pageSize; i++) {
            JsonObject row = matching.get(i).deepCopy();
            for (String key : matching.get(i).keySet()) {
                if (key.endsWith("Time")) {
                    row.addProperty(key, answerDate(text(row, key)));
                }
            }
            page.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("data", page);
        result.addProperty("dataSize", matching.size());
        result.addProperty("name", type.matches("[1-5]") ? LABELS.get(kind)[Integer.parseInt(type) - 1] : "");
        result.addProperty("num", matching.size());
        result.addProperty("page", pageIndex);
        result.addProperty("pageSum", (matching.size() + pageSize - 1) / pageSize);
        result.addProperty("type", type);
        return result;
    }

    /**
     * The state of a document on a day: expired (1), then the three expiry bounds of its kind (2
     * to 4), else normal (5). An agreement is 2 until reviewed, 4 before its start, 1 once ended,
     * 3 within a month of its end, else 5.
     */
    static int state(String kind, JsonObject document, LocalDate today) {
        LocalDate end = end(document);
        if (kind.equals("agreement")) {
            if (!document.get("reviewed").getAsBoolean()) {
                return 2;
            }
            if (LocalDate.parse(text(document, "startTime")).isAfter(today)) {
                return 4;
            }
            return end.isBefore(today) ? 1 : end.isAfter(today.plusMonths(1)) ? 5 : 3;
        }
        if (end.isBefore(today)) {
            return 1;
        }
        Period[] bounds = BOUNDS.get(kind);
        for (int i = 0; i < bounds.length; i++) {
            if (!end.isAfter(today.plus(bounds[i]))) {
                return i + 2;
            }
        }
        return 5;
    }

    private static LocalDate end(JsonObject document) {
        return LocalDate.parse(text(document, document.has("expiryTime") ? "expiryTime" : "endTime"));
    }

    /** The change of a value on an earlier one, in percent (0 when the earlier one is 0). */
    private static double change(double value, double earlier) {
        return earlier == 0 ? 0 : round((value - earlier) * 100 / earlier);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String answerDate(String day) {
        return LocalDate.parse(day).atStartOfDay().format(ANSWER_DATE);
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}

package com.company;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Makes the workbooks the tests convert, and reads back the JSON files and what the stand-in holds. */
final class TestWorkbooks {
    private final Map<String, String[][]> sheets = new LinkedHashMap<>();

    /** Adds a sheet: the first row holds the headers. */
    TestWorkbooks sheet(String name, String[]... rows) {
        sheets.put(name, rows);
        return this;
    }

    /** Writes the workbook as dir/name and returns the file. */
    File write(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            for (Map.Entry<String, String[][]> entry : sheets.entrySet()) {
                Sheet sheet = workbook.createSheet(entry.getKey());
                String[][] rows = entry.getValue();
                for (int r = 0; r < rows.length; r++) {
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < rows[r].length; c++) {
                        if (rows[r][c] != null && !rows[r][c].isEmpty())
                            row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
            workbook.write(out);
        }
        return file;
    }

    /** Parses a JSON file the tool wrote; fails when it is not a JSON object. */
    static JsonObject json(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return Json.createReader(new StringReader(text)).readObject();
    }

    /** Posts body to the stand-in at url + path for tenant and returns its "response" object. */
    static JsonObject post(String url, String path, String tenant, String body) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + path))
                .header("content-type", "application/json").header("x-rdp-tenantid", tenant)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        return Json.createReader(new StringReader(response.body())).readObject().getJsonObject("response");
    }

    static String[] row(String... cells) {
        return cells;
    }
}

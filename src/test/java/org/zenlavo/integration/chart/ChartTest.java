/*
 * Builds charts from VOList rows and checks both the rendered images and the datasets behind them.
 * data turns string rows into entries with value, clz and an optional series. chart gives each one
 * the same title, legend text and size, plus the chart type passed in. Headless mode is set in a
 * static block, which runs before any test draws, so images render without a display.
 */
package org.zenlavo.integration.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.junit.Test;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

/**
 * 图表：数据集每行依次为 数值、分类[、系列]，在无显示的服务器上生成图片。
 */
public class ChartTest {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	static VOList data(String[][] rows) {
		VOList lst = new VOList();
		for (int i = 0; i < rows.length; i++) {
			CommonVO vo = new CommonVO();
			// The first column must parse as a number, or parseDouble throws.
			vo.setDouble("value", Double.parseDouble(rows[i][0]));
			vo.setString("clz", rows[i][1]);
			// Series is set only for rows with three columns; two-column rows leave it unset.
			if (rows[i].length > 2)
				vo.setString("series", rows[i][2]);
			lst.add(vo);
		}
		return lst;
	}

	static Chart chart(String type, VOList data) {
		Chart chart = new Chart();
		chart.setDataSet(data);
		chart.setTitle("水果销售");
		chart.setLegend("水果", "金额");
		chart.setSize(320, 240);
		chart.setChartType(type);
		return chart;
	}

	@Test
	public void barLineAndPiePngs() throws Exception {
		VOList sales = data(new String[][] { { "10", "苹果" }, { "30", "梨子" }, { "20", "西瓜" } });
		String[] types = { Chart.CHART_BAR, Chart.CHART_LINE, Chart.CHART_PIE };
		int[] images = new int[types.length];
		for (int i = 0; i < types.length; i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each PNG is decoded again to check the size passed to setSize.
			chart(types[i], sales).writeAsPNG(out);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
			assertEquals(320, image.getWidth());
			assertEquals(240, image.getHeight());
			// A hash of the PNG bytes for each type lets the test check that the bar, line and pie
			// charts differ.
			images[i] = java.util.Arrays.hashCode(out.toByteArray());
		}
		assertTrue(images[0] != images[1] && images[1] != images[2] && images[0] != images[2]);

		File file = File.createTempFile("chart", ".png");
		try {
			// saveAsPNG writes to a file path instead of a stream; the temp file is removed in
			// finally.
			chart(Chart.CHART_3DBAR, sales).saveAsPNG(file.getPath());
			assertEquals(320, ImageIO.read(file).getWidth());
		} finally {
			file.delete();
		}
	}

	@Test
	public void rowsBecomeCategoriesAndSeries() {
		// 两列：系列名取 X 轴注释；三列：第三列为系列
		CategoryDataset one = chart(Chart.CHART_BAR, data(new String[][] { { "10", "苹果" }, { "30", "梨子" } }))
				.getCategoryDataset();
		// With two columns there is a single series, named after the X-axis legend text 水果, and
		// each row's clz is a category.
		assertEquals("[水果]", one.getRowKeys().toString());
		assertEquals("[苹果, 梨子]", one.getColumnKeys().toString());
		CategoryDataset two = chart(Chart.CHART_LINE, data(new String[][] { { "10", "一月", "苹果" },
				{ "30", "一月", "梨子" }, { "12", "二月", "苹果" } })).getCategoryDataset();
		assertEquals("[苹果, 梨子]", two.getRowKeys().toString());
		// Series 苹果 in category 二月 holds 12; 梨子 has no 二月 row, so its value is null, not 0.
		assertEquals(12.0, two.getValue("苹果", "二月").doubleValue(), 0);
		assertEquals(null, two.getValue("梨子", "二月"));
		PieDataset pie = chart(Chart.CHART_PIE, data(new String[][] { { "10", "苹果" }, { "30", "梨子" } }))
				.getPieDataSet();
		// A pie dataset is keyed by category, so 梨子 maps to its value 30.
		assertEquals(30.0, pie.getValue("梨子").doubleValue(), 0);
	}

	@Test
	public void legendFontReachesLegendAndAxes() {
		Chart chart = chart(Chart.CHART_BAR, data(new String[][] { { "10", "苹果" } }));
		chart.setLegendFont("Serif", java.awt.Font.BOLD, 17);
		// build returns the JFreeChart itself, so the legend and axis fonts can be read back from
		// it.
		org.jfree.chart.JFreeChart built = chart.build();
		assertEquals(chart.legendFont, built.getLegend().getItemFont());
		assertEquals(chart.legendFont, built.getCategoryPlot().getDomainAxis().getLabelFont());
		assertEquals(chart.legendFont, built.getCategoryPlot().getRangeAxis().getLabelFont());
	}
}

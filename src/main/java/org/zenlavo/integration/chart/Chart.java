/*
 * Renders a JFreeChart built from a VOList to a stream or to a JPEG or PNG file. The setters only
 * store settings in fields. build reads them each time it is called: chartType picks a factory,
 * the rows are turned into a pie or category dataset, and then colours and fonts are applied.
 * Every render method calls build again, so settings changed between calls take effect on the next
 * image.
 */
package org.zenlavo.integration.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

/**
 * Defaults: 400x400 pixels, white backgrounds, vertical orientation and a 3D bar chart.
 */
public class Chart {
	/** 饼图类型. */
	public static final String CHART_PIE = "pie";
	/** 3D饼图类型. */
	public static final String CHART_3DPIE = "3dpie";
	/** 时序图类型. */	
	public static final String CHART_TIMESERIES = "ts";
	/** 折线图类型. */	
	public static final String CHART_LINE = "line";
	/** 3D折线图类型. */	
	public static final String CHART_3DLINE = "3dline";
	/** 直方图类型. */	
	public static final String CHART_BAR = "bar";
	/** 3D直方图类型. */	
	public static final String CHART_3DBAR = "3dbar";
	/** 面积图类型. */	
	public static final String CHART_AREA = "area";	
	/** 图片的宽度. */	 
	protected int width = 400;  
	/** 图片的高度. */	 
	protected int heigth = 400;
	/** 默认字体. */	 
	protected Font defaultFont = new Font("黑体", Font.PLAIN, 12);
	/** 默认标题字体. */	
	protected Font titleFont = defaultFont;
	/** 默认注释字体. */	
	protected Font legendFont = defaultFont;
	/** 标题. */	
	protected String title = "";
	/** X下标注释. */	
	protected String xLegendTile = "";
	/** Y下标注释. */	
	protected String yLegendTitle = "";
	/** 是否旋转. */	
	protected boolean rotate = false;
	/** 背景颜色. */	
	protected Color bkColor = Color.WHITE;
	/** 绘图区颜色. */	
	protected Color plotColor = Color.WHITE;
	/** 注释颜色. */	
	protected Color legendColor = Color.WHITE;
	/** 图表类型. */	
	protected String chartType = CHART_3DBAR;	
	/** 数据集. */	
	protected VOList dataSet = null;
	
	public Chart() {
	}
	
	/**
	 * 设置图片的宽度和高度
	 *
	 * @param newWidth 宽度.
	 * @param newHeight 高度.
	 */
    public void setSize(int newWidth, int newHeight) {
    	// Values are not checked; they go straight to the image size on rendering.
    	width = newWidth;
    	heigth = newHeight;
    }
    
    /**
     * 设置字体
     *
     * @param sFace 字体名称.
     * @param style 字体样式.
     * @param size 字号.
     */
	public void setFont(String sFace, int style, int size) {
		defaultFont = new Font(sFace, style, size);
	}
 
    /**
     * 设置标题字体
     *
     * @param sFace 字体名称.
     * @param style 字体样式.
     * @param size 字号.
     */
	public void setTitleFont(String sFace, int style, int size) {
		// Used in build for the chart title.
		titleFont= new Font(sFace, style, size);
	}
	
	/**
	 * 设置注释字体
	 *
	 * @param sFace 字体名称.
	 * @param style 字体样式.
	 * @param size 字号.
	 */
	public void setLegendFont(String sFace, int style, int size) {
		// Used in build for legend items, for the label and tick text on both axes of category
		// charts, and for pie section labels.
		legendFont= new Font(sFace, style, size);
	}
   
    /**
     * 设置标题
     *
     * @param newTitle 标题.
     */
    public void setTitle(String newTitle) {
    	title = newTitle;
    }
    
    /**
     * 设置注释(X下标,Y下标)
     *
     * @param xTitle X下标注释
     * @param yTitle Y下标注释
     */
    public void setLegend(String xTitle, String yTitle) {
    	// The x label also names the series for rows that have no series text in
    	// getCategoryDataset.
    	xLegendTile = xTitle;
    	yLegendTitle = yTitle;
    }
    
    /**
     * 设置是否旋转=true表示旋转90°,=false表示不旋转,默认false
     *
     * @param newRotate 是否旋转.
     */
    public void setRotate(boolean newRotate) {
    	// Only the line, area and bar branches read this through getPlotOrientation; pie charts
    	// ignore it.
    	rotate = newRotate;
    }
    
    /**
     * 设置图片背景色
     *
     * @param iColor 背景色.
     */
    public void setBkColor(Color iColor) {
    	bkColor = iColor;
    }
    
    /**
     * 产生图表
     */
    protected JFreeChart build() {   
    	JFreeChart chart = null;
    	// Only pie, 3D pie, line, 3D line and area have their own branches. Every other value,
    	// CHART_TIMESERIES and null included, reaches the last branch and gives a 2D bar chart,
    	// unless it is "3dbar".
    	if (CHART_PIE.equals(chartType)) {
        	chart = ChartFactory.createPieChart(title, getPieDataSet(), true, false, false);    		    		
    	} else if (CHART_3DPIE.equals(chartType)) {
        	chart = ChartFactory.createPieChart3D(title, getPieDataSet(), true, false, false);    		    
    	} else if (CHART_LINE.equals(chartType) || CHART_3DLINE.equals(chartType)) {
    		PlotOrientation r = getPlotOrientation();
    		if (CHART_3DLINE.equals(chartType)) {
                chart = ChartFactory.createLineChart3D(title, xLegendTile, yLegendTitle, getCategoryDataset(), r, true, false, false);
    		} else {
                chart = ChartFactory.createLineChart(title, xLegendTile, yLegendTitle, getCategoryDataset(), r, true, false, false);    			
    		}
    	} else if (CHART_AREA.equals(chartType)) {
    		PlotOrientation r = getPlotOrientation();
    		chart = ChartFactory.createAreaChart(title, xLegendTile, yLegendTitle, getCategoryDataset(), r, true, false, false);
    	} else {
    		PlotOrientation r = getPlotOrientation();
    		if (CHART_3DBAR.equals(chartType)) {
        		chart = ChartFactory.createBarChart3D(title, xLegendTile, yLegendTitle, getCategoryDataset(), r, true, false, false);    			
    		} else {
        		chart = ChartFactory.createBarChart(title, xLegendTile, yLegendTitle, getCategoryDataset(), r, true, false, false);	
    		}
    	}
    	if (chart != null) {
    		chart.setBackgroundPaint(bkColor);
    		chart.getPlot().setBackgroundPaint(plotColor);
        	// The plot outline is always red; no setter changes it.
        	chart.getPlot().setOutlinePaint(Color.RED);  
        	LegendTitle lg = chart.getLegend();
        	// The factories are asked for a legend, but the null check keeps styling from failing
        	// if there is none.
        	if (lg != null) {
            	chart.getLegend().setBackgroundPaint(legendColor);        		
            	lg.setItemFont(legendFont);
        	}
        	// 注释(图例、坐标轴)的字体
        	if (chart.getPlot() instanceof CategoryPlot) {
        		// Line, area and bar charts have category plots, and all four axis text fonts
        		// become legendFont.
        		CategoryPlot plot = chart.getCategoryPlot();
        		plot.getDomainAxis().setLabelFont(legendFont);
        		plot.getDomainAxis().setTickLabelFont(legendFont);
        		plot.getRangeAxis().setLabelFont(legendFont);
        		plot.getRangeAxis().setTickLabelFont(legendFont);
        	} else if (chart.getPlot() instanceof PiePlot) {
        		((PiePlot) chart.getPlot()).setLabelFont(legendFont);
        	}
        	// 设置图表标题的字体，默认字体是不支持中文的
        	chart.getTitle().setFont(titleFont);  
    	}
       return chart;
    }
    
    /**
     * 旋转方位.
     */
   private PlotOrientation getPlotOrientation() {
	   // Vertical is the default; rotate switches to horizontal, which turns bar charts on their
	   // side.
	   PlotOrientation r = PlotOrientation.VERTICAL;
	   if (rotate) {
		   r = PlotOrientation.HORIZONTAL;
	   }
	   return r;
   }
   
	/**
	 * 饼图数据集合.
	 *
	 * @return 饼图数据集合.
	 */
   protected PieDataset getPieDataSet() {
	   DefaultPieDataset pieDataSet = new DefaultPieDataset();
	   // A null data set gives an empty dataset instead of an error.
	   if (dataSet != null) {
		   int count = dataSet.count();
		   for (int i = 0; i < count; i++) {
			   CommonVO vo = dataSet.get(i);
			   // Each row gives a section: the string at index 1 is the key and the double at
			   // index 0 is the value. In DefaultPieDataset a repeated key replaces the earlier
			   // value instead of adding to it.
			   pieDataSet.setValue(vo.getString(1), vo.getDouble(0));
		   }
		   return pieDataSet;
	   } else {
		   return pieDataSet;
	   }
   }
  
   /**
	 * 一维或二维分类图数据集.
	 *
	 * @return 数据集.
	 */
   protected CategoryDataset getCategoryDataset() {
	   DefaultCategoryDataset barDataSet = new DefaultCategoryDataset();
	   if (dataSet != null) {
		   int count = dataSet.count();
		   for (int i = 0; i < count; i++) {
			   CommonVO vo = dataSet.get(i);
			   String clz1 = vo.getString(1);
			   String clz2 = vo.getString(2);
			   // Blank series text falls back to the x label. Example: rows (10, "Apple", "") and
			   // (30, "Pear", "") with x label "Fruit" give one series, "Fruit", with categories
			   // Apple=10 and Pear=30.
			   clz2 = (clz2.length() == 0) ? xLegendTile : clz2;
			   // The series is the row key and the category is the column key; a repeated
			   // series-and-category pair replaces the earlier value.
			   barDataSet.addValue(vo.getDouble(0), clz2, clz1);
		   }
		   return barDataSet;
	   } else {
		   return barDataSet;
	   }
   }
   
   /**
    * 设置图表类型.
    *
    * @param chartType 类型名称
    */
   public void setChartType(String chartType) {
	   // Not checked; an unknown name gives a bar chart when build runs.
	   this.chartType = chartType;
   }

   /**
    * 获得缓冲区图像.
    *
    * @return BufferedImage
    */    
   protected BufferedImage getBufferedImage() {
       // A new chart is built on every call.
       JFreeChart cht = build();
       if (cht != null) {
    	   return cht.createBufferedImage(width, heigth);
       } else {
    	   return null;
       } 
   }
   
   /**
    * 写JPEG.
    *
    * @param out OutputStream.
    * @throws IOException
    */
  public void writeAsJPG(OutputStream out) throws IOException {
	   // Nothing is written unless build produced a chart; this method never closes out, so the
	   // caller still owns the stream.
	   BufferedImage image = getBufferedImage();
	   if (image != null) {
		   ChartUtilities.writeBufferedImageAsJPEG(out, getBufferedImage());		   
	   }
  }
   
  /**
   * 写PNG.
   *
   * @param out OutputStream.
   * @throws IOException
   */
  public void writeAsPNG(OutputStream out) throws IOException {
	   BufferedImage image = getBufferedImage();
	   if (image != null) {
		   ChartUtilities.writeBufferedImageAsPNG(out, getBufferedImage());		   
	   }
 }
   
   /**
    * 将图片保存为JPG格式文件.
    *
    * @param fileName String 生成的图片文件名称.
    *
    */
   public void saveAsJPG(String fileName) throws Exception {
       FileOutputStream fos_jpg = null;
       try {
            fos_jpg = new FileOutputStream(fileName);
            // Quality 1.0f is JPEG's top quality; the null rendering info means no chart entity
            // data is gathered.
            ChartUtilities.writeChartAsJPEG(fos_jpg,1.0f,build(),width,heigth, null);
       }  finally {
           // Errors while closing are dropped, so any exception thrown by the write is the one the
           // caller sees.
           try {
               fos_jpg.close();
           } catch(Exception e) {   
           }
       }
   }
   
   /**
    * 将图片保存为PNG格式文件.
    *
    * @param fileName String 生成的图片文件名称.
    *
    */
   public void saveAsPNG(String fileName) throws Exception {
       FileOutputStream fos_png = null;
       try {
           fos_png = new FileOutputStream(fileName);
           // Same as saveAsJPG, but PNG is lossless and so takes no quality setting.
           ChartUtilities.writeChartAsPNG(fos_png, build(), width, heigth, null);
       } finally {
           try {
               fos_png.close();
           } catch(Exception e) {
        	   
           }
       }
   }
   /**
    * The list is stored by reference, so changes made to it later show up in the next rendered
    * image.
    */
   public void setDataSet(VOList lst) {
	   dataSet = lst;
   }
  
  /**
   * Demo: four rows with a value and a class name, drawn as a 600x600 pie chart and saved as a
   * JPEG file.
   */
  public static void main(String args[]) throws Exception {
  Chart chart = new Chart();
  VOList lst = new VOList();
  CommonVO vo = new CommonVO();
  vo.setDouble("value", 10); // 金额
  vo.setString("clz", "苹果");
  lst.add(vo);
  vo = new CommonVO();
  vo.setDouble("value", 30); // 金额
  vo.setString("clz", "梨子");
  lst.add(vo);
  vo = new CommonVO();
  vo.setDouble("value", 20); // 金额
  vo.setString("clz", "西瓜");
  lst.add(vo);
  vo = new CommonVO();
  vo.setDouble("value", 22); // 金额
  vo.setString("clz", "桃子");
  lst.add(vo);
  
  chart.setDataSet(lst);  
  chart.setTitle("水果销售");
  chart.setLegend("水果分类", "金额（美元）");
  chart.setSize(600, 600);  
  chart.setChartType(CHART_PIE);
  chart.saveAsJPG("c:\\chart.jpg");
  }

  /**
   * 设置注释颜色.
   *
   * @param legendColor Color.
   */
  public void setLegendColor(Color legendColor) {
    // Background colour of the legend box, applied in build.
    this.legendColor = legendColor;
  }

  /**
   * 设置绘图区的颜色.
   *
   * @param plotColor Color.
   */
  public void setPlotColor(Color plotColor) {
    // Background of the plot area, set separately from the background of the whole chart.
    this.plotColor = plotColor;
  }  
}

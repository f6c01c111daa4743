/*
 * Draws one calendar week onto a Canvas as a grid of seven day cells, each with a title bar and
 * its task list, plus optional week-list and task-list panels. drawWeekGrid is the single entry
 * point: it reads preferences, builds paints, computes rowCount, columnCount and every cell's
 * bounds, then calls drawCellBackgrounds, drawGridLines, the MonthTasksView renderer,
 * drawTodayOutline and the panel label methods in that order. The helpers share the layout fields
 * and the marker and preference fields that drawWeekGrid sets first, so none of them can be called
 * on its own before a draw. applyConfig fills the inherited colour fields that the helpers read,
 * so it must run before drawWeekGrid for its colours to show. The cells array must hold seven
 * DayCell objects before any draw.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.ArrayList;

/**
 * Paints a week view with the inherited theme colour fields; the per-draw layout is stored in
 * fields so the private drawing helpers can share it.
 */
public class WeekGridView extends com.quavilia.android.caros2diarylib.ThemeColors {
    
    /**
     * Source of resources and preferences for every draw; it is also handed to the renderer and to
     * date formatting.
     */
    private Context context;
    /**
     * Draws the tasks inside each day cell and inside the list panels; drawWeekGrid calls
     * initLayout on it before any drawCellTasks call.
     */
    private MonthTasksView cellRenderer;
    
    //user preferences
    private int completedTaskDisplayOption = 0;
    /**
     * Overwritten from preferences on every drawWeekGrid call, so this initial value only holds
     * until the first draw.
     */
    private int completedTaskColor = 0xFFF00000;
    private int importantTaskDisplayOption = 1;
    /**
     * Colour of the star marker; applyResources reads it, so it must be loaded from preferences
     * before that call.
     */
    private int importantTaskColor = 0xFFF00000;
    /**
     * When true, drawTaskItems prefixes the start time to tasks whose dateKind is 3.
     */
    private boolean showEventTime;
    
    /**
     * Fetched again on each draw; supplies firstDayOfWeek for the day walk and the current date
     * for the today outline.
     */
    private com.quavilia.android.calendar.PlannerDataManager calendarManager;
    private ShapeDrawable completedMarker = null;
    /**
     * Star shape drawn left of important tasks when importantTaskDisplayOption is 1; rebuilt by
     * applyResources on every draw.
     */
    private ShapeDrawable importantMarker = null;
    /**
     * Derived from contentTextSize by applyResources: 0.7 times the text size, e.g. 13 gives 9.1
     * pixels.
     */
    private float smallMarkerSize = 0;
    /**
     * Derived as 0.8 times contentTextSize, e.g. 13 gives 10.4 pixels; it also sets the minimum
     * row height for important tasks.
     */
    private float markerSize = 0;
    /**
     * Pixel width of the strike line drawn through completed tasks, read from a dimension resource
     * on each draw.
     */
    private float strokeWidth = 0;
    /**
     * Base dash length; the dashed strike line uses 1.5 times this on and this much off.
     */
    private float dashUnit = 0;
    private int scratchIndex = 0;
    private Time currentTime = new Time();
    private float extraSpacing = 0;
    private int defaultGravity = 17;
    private int defaultPadding = 15;

    /**
     * Grid shape from the last layout pass; drawGridLines, drawCellBackgrounds, drawTodayOutline
     * and cellIndex all depend on it.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Rounded cell size before the last column and row are stretched to the grid edges.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * First and last numbers shown in the week-list title as "(start-end)"; callers set these
     * before drawing.
     */
    int weekRangeStart;
    int weekRangeEnd;
    /**
     * Area holding the day grid; equals bounds unless list panels take the bottom band.
     */
    RectF cellArea = new RectF();
    /**
     * Bottom band split between the week-list and task-list panels when showListPanels is set.
     */
    RectF taskArea = new RectF();
    /**
     * Drawing area from the last call, stored as left, top, right, bottom.
     */
    RectF bounds = new RectF();
    
    /**
     * Seven day slots in display order, starting at calendarManager.firstDayOfWeek. The array
     * starts with null entries, and drawWeekGrid dereferences all seven, so callers must fill
     * every slot first.
     */
    public com.quavilia.android.caros2diary.model.DayCell [] cells  = new com.quavilia.android.caros2diary.model.DayCell[7];
    /**
     * Panel for the week's own tasks; drawn either in the leading grid slot or in the left half of
     * the bottom band.
     */
    public com.quavilia.android.caros2diary.model.DayCell weekListCell = new com.quavilia.android.caros2diary.model.DayCell();
    /**
     * Panel for the task list, drawn in the right half of the bottom band when showListPanels is
     * set.
     */
    public com.quavilia.android.caros2diary.model.DayCell taskListCell = new com.quavilia.android.caros2diary.model.DayCell();

    /**
     * Text sizes go straight to Paint.setTextSize, so they are in pixels.
     */
    public float subtitleTextSize = 13;
    public float contentTextSize = 13;
    public float headerTextSize = 13;
    private boolean showWeekends = true;
    private int maxLines = 2;
    /**
     * When true the drawing area is cut into rowCount + 1 equal bands, and the last band holds the
     * two list panels.
     */
    public boolean showListPanels = true;
    /**
     * When true the grid has eight slots and the first one holds the week list, so every day index
     * shifts by one.
     */
    public boolean hasLeadingOffset = false;

    // Maps a grid position to its day cell index for the cell renderer
    TaskCellSource cellIndexProvider = new CellLookup(this);


    /** @param context A context to resolve theme information.
     */
    public WeekGridView(Context context) 
    {
        // The context is kept for resource and preference lookups during each later draw.
        this.context = context;
        this.cellRenderer = new MonthTasksView();
    }
    

    /**
     * Copies each colour from config into an inherited field. The pairing is fixed by position, so
     * the field a colour lands in decides where it is drawn: config.weekcellSubtitleBg lands in
     * octonaryTextColor, which drawWeekGrid uses as the week-list background paint.
     */
    public void applyConfig(com.quavilia.android.calendar.ViewConfig config)
    {
        dialogTextColor      = config.lineColor;
        whiteColor               = config.backgroundColor;        
        secondaryBackgroundColor            = config.titleSubtitleBg;
        secondaryTextColor            = config.titleSubtitleText;
        tertiaryTextColor            = config.titleContentText2;
        tertiaryBackgroundColor            = config.titleContentBg;
        quaternaryBackgroundColor            = config.titleContentText1;
        quaternaryTextColor            = config.titleContentGraphic1;
        quinaryBackgroundColor            = config.monthcellSubtitleBg;
        quinaryTextColor          = config.monthcellSubtitleText;
        senaryBackgroundColor          = config.monthcellContentBg;
        septenaryTextColor         = config.monthcellContentGraphic1;
        septenaryBackgroundColor   = config.monthcellContentText1;
        senaryTextColor          = config.monthcellContentText2;
        octonaryTextColor          = config.weekcellSubtitleBg;
        nonaryBackgroundColor      = config.weekcellSubtitleText;
        nonaryTextColor          = config.weekcellContentBg;
        denaryTextColor          = config.weekcellContentText1;
        undenaryBackgroundColor    = config.weekcellContentGraphic1;
        denaryBackgroundColor      = config.weekcellContentText2;
        undenaryTextColor          = config.taskcellSubtitleBg;
        duodenaryBackgroundColor   = config.taskcellSubtitleText;
        duodenaryTextColor         = config.taskcellContentBg;
        tredenaryTextColor         = config.taskcellContentText1;
        quattuordenaryBackgroundColor   = config.taskcellContentGraphic1;
        tredenaryBackgroundColor   = config.taskcellContentText2;
        // This group feeds the default weekday branch of the day-of-week switches in
        // drawCellBackgrounds and drawWeekGrid.
        quattuordenaryTextColor    = config.daycellSubtitleBg;
        quindenaryBackgroundColor     = config.daycellSubtitleText;
        quindenaryTextColor     = config.daycellContentBg;
        sedenaryTextColor     = config.daycellContentText1;
        septendenaryBackgroundColor  = config.daycellContentGraphic1;
        sedenaryBackgroundColor     = config.daycellContentText2;
        // This group, taken from the config's Sunday fields, feeds the case 1 branch of the
        // day-of-week switches.
        vigenaryBackgroundColor = config.daycellSundaySubtitleBg;
        highlightBackgroundColor   = config.daycellSundaySubtitleText;
        highlightTextColor         = config.daycellSundayContentBg;
        accentTextColor            = config.daycellSundayContentText1;
        accentAltBackgroundColor   = config.daycellSundayContentGraphic1;
        accentBackgroundColor      = config.daycellSundayContentText2;
        // This group, taken from the config's Saturday fields, feeds the case 7 branch of the
        // day-of-week switches.
        septendenaryTextColor         = config.daycellSaturdaySubtitleBg;
        octodenaryBackgroundColor   = config.daycellSaturdaySubtitleText;
        octodenaryTextColor   = config.daycellSaturdayContentBg;
        novendenaryTextColor   = config.daycellSaturdayContentText1;
        vigenaryTextColor   = config.daycellSaturdayContentGraphic1;
        novendenaryBackgroundColor   = config.daycellSaturdayContentText2;
        accentAltTextColor         = config.daycellTodaySubtitleBg;
        overlayColor               = config.daycellTodaySubtitleText;
        noteBackgroundColor        = config.daycellTodayContentBg;
        noteBorderColor            = config.daycellTodayContentText1;
        noteAltTextColor           = config.daycellTodayContentGraphic1;
        noteTextColor              = config.daycellTodayContentText2;
        noteAltBackgroundColor     = config.daycellSelectedDaySubtitleBg;
        shadowColor                = config.daycellSelectedDaySubtitleText;
        dimColor                   = config.daycellSelectedDayContentBg;
        gridBackgroundColor        = config.daycellSelectedDayContentText1;
        gridTextColor              = config.daycellSelectedDayContentGraphic1;
        gridLineColor              = config.daycellSelectedDayContentText2;
    }

    /**
     * x, y, width and height are stored as left, top, right and bottom, so the last two are
     * absolute edge coordinates. taskSize becomes the column count and must be positive, or the
     * row count division throws ArithmeticException. xRad rounds the outer bottom corners.
     */
    public void drawWeekGrid(Context parentContext, Canvas canvas, 
                    float x, float y, float width, float height, int taskSize, 
                    float xRad, int mostImportantTaskViewOption)
    {
        
        bounds.set(x, y, width, height);
        // Uses the application context so the singleton lookup does not depend on the caller's
        // context.
        this.calendarManager = com.quavilia.android.calendar.PlannerDataManager.getInstance(parentContext.getApplicationContext());
        Resources res = this.context.getResources();

        // Zeroes every cell's bounds first, so any cell or panel that the layout below does not
        // place draws as an empty rect instead of keeping bounds from an earlier call.
        for (int i = 0; i < 7; i++)
        {
            com.quavilia.android.caros2diary.model.DayCell cell = cells[i];
            cell.bounds.left = 0;
            cell.bounds.right = 0;
            cell.bounds.top = 0;
            cell.bounds.bottom = 0;
        }
        weekListCell.bounds.left = 0;
        weekListCell.bounds.top = 0;
        weekListCell.bounds.right = 0;
        weekListCell.bounds.bottom = 0;
        
        if (taskListCell != null)
        {
            taskListCell.bounds.left = 0;
            taskListCell.bounds.top = 0;
            taskListCell.bounds.right = 0;
            taskListCell.bounds.bottom = 0;
        }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        }

    	
        Resources theme = context.getResources();
                
        // Both values are pixel sizes from dimension resources and are reused for every
        // completed-task strike line drawn in this pass.
        strokeWidth = theme.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.dimen_1_5dp);
        dashUnit = theme.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_3dip_4pixel);

        //
        // Setup user preferences
        //
        SharedPreferences perferences = com.quavilia.android.plannerbasedef.PrefsHelper.getPrefs(this.context);
        // The option is stored as a string and parsed, so a non-numeric value throws
        // NumberFormatException. Default 2 draws a solid strike line; 3 draws a dashed one; 1 also
        // makes countTasks skip done tasks.
        completedTaskDisplayOption = Integer.parseInt(perferences.getString("CompletedTaskDisplayOption_Key", Integer.toString(2)));
        completedTaskColor = perferences.getInt("CompletedTaskDisplayColor_Key", 0xFF000000);
        // Option 1 makes drawTaskItems draw the star marker before important tasks; any other
        // value draws no marker.
        importantTaskDisplayOption = Integer.parseInt(perferences.getString("ImportantTaskDisplayOption_Key", Integer.toString(1)));
        importantTaskColor = perferences.getInt("ImportantTaskDisplayColor_Key", 0xFFFF0000);
        showEventTime = perferences.getBoolean("EventTime_DisplayOption_Key", false);
        // Runs after the colour preferences are read because the star takes importantTaskColor,
        // and before initLayout because that call receives markerSize.
        applyResources(theme);
        //
        // Make drawing tools
        //
        Paint subtitlePaint = new Paint();
        subtitlePaint.setTextSize(subtitleTextSize);
        subtitlePaint.setColor(theme.getColor(com.quavilia.android.caros2diarylib.R.color.weekcell_subtitle_text));
        subtitlePaint.setAntiAlias(true);
        
        
        Rect multilineSizeRect = new Rect();
        // Measures a sample string only to learn the text height used for title bars.
        subtitlePaint.getTextBounds("Week1234567890", 0, 14, multilineSizeRect);
        
        
        Paint multilineDisplayPaint = new Paint();
        multilineDisplayPaint.setTextSize(contentTextSize);
        multilineDisplayPaint.setAntiAlias(true);
        multilineDisplayPaint.setColor(theme.getColor(com.quavilia.android.caros2diarylib.R.color.weekcell_content_text));
               
        
        Paint subtitlePaintWithHighlight = new Paint();
        subtitlePaintWithHighlight.setTextSize(subtitleTextSize);
        subtitlePaintWithHighlight.setColor(theme.getColor(com.quavilia.android.caros2diarylib.R.color.weekcell_subtitle_text));
        subtitlePaintWithHighlight.setAntiAlias(true);
        
        Rect singlelineSizeRect = new Rect();
        subtitlePaintWithHighlight.getTextBounds("Day1234567890", 0, 13, singlelineSizeRect);
        
        Paint contentPaint = new Paint();
        contentPaint.setTextSize(contentTextSize);
        contentPaint.setColor(theme.getColor(com.quavilia.android.caros2diarylib.R.color.weekcell_content_text));
        contentPaint.setAntiAlias(true);
        
        Paint taskTitlePaint = new Paint();
        taskTitlePaint.setTextSize(subtitleTextSize);
        taskTitlePaint.setColor(theme.getColor(com.quavilia.android.caros2diarylib.R.color.weekcell_subtitle_text));
        taskTitlePaint.setAntiAlias(true);
        
        Rect taskTitleRect = new Rect();
        taskTitlePaint.getTextBounds("Task1234567890", 0, 13, taskTitleRect);
        
        Paint taskContentsPaint = new Paint();
        taskContentsPaint.setTextSize(contentTextSize);
        taskContentsPaint.setColor(theme.getColor(com.quavilia.android.caros2diarylib.R.color.weekcell_content_text));
        taskContentsPaint.setAntiAlias(true);
       
        // Title band height is the taller sample height plus three paddings; e.g. a text height of
        // 10 and a padding of 4 give 22.
        float defaultCellHeight = com.quavilia.android.caros2diarylib.MathUtils.max((float) multilineSizeRect.height(), (float) singlelineSizeRect.height());
        float subtitlePadding = theme.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_2dip_4pixel);
        float subtitleHeight = defaultCellHeight + 3.0F * subtitlePadding;
        float contentPadding = theme.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_2dip_4pixel);
        float contentHeight = defaultCellHeight + 3.0F * contentPadding;

        com.quavilia.android.calendar.DateLabelFormatter.shortWeekdayNames(theme);

        // Saved here and restored at the end of the method, so clip changes made during drawing do
        // not leak to the caller.
        canvas.save(Canvas.CLIP_SAVE_FLAG);

        // Forces a separator of at least one pixel, since 1dp can round to 0 on low-density
        // screens and the lines would vanish.
        int lineStroke = Math.round(theme.getDimension(com.quavilia.android.caros2diarylib.R.dimen.dimen_1dp));
        if (lineStroke < 1)
            lineStroke = 1;
        
        int firstDayOfWeek = calendarManager.firstDayOfWeek;               
        int cellCount = 7;    
                
        // The extra slot holds the week list ahead of the first day.
        if (hasLeadingOffset)        
        {
            cellCount = 8;
        }
        columnCount = taskSize;
        
        // Ceiling division of slots by columns; e.g. 8 slots in 3 columns give 2 with remainder 2,
        // so 3 rows.
        rowCount = cellCount / columnCount;
        if (cellCount % columnCount > 0)
        {
            rowCount ++;    
        }
      
        cellArea.set(bounds);
        taskArea.set(bounds);
                
        // Splits the area into rowCount + 1 equal bands: e.g. height 400 with 2 rows gives bands
        // of 133.3, the grid gets 266.7 and the panels the rest.
        if (showListPanels)
        {
            float taskSpaceWidth = bounds.height() / (rowCount + 1);
            float cellSpaceWidth = taskSpaceWidth * rowCount;   
            
            cellArea.bottom = bounds.top + cellSpaceWidth;
            
            // The one-pixel offset keeps the panels from overlapping the grid's last row.
            taskArea.top = bounds.top + cellSpaceWidth + 1;
            
            weekListCell.bounds.set((int)taskArea.left, (int)taskArea.top, (int)taskArea.right, (int)taskArea.bottom);
            taskListCell.bounds.set((int)taskArea.left, (int)taskArea.top, (int)taskArea.right, (int)taskArea.bottom);
            
            // The week list takes the left half and the task list starts one pixel right of the
            // centre line.
            float splitLine = taskArea.centerX();
            weekListCell.bounds.right = (int)splitLine;
            taskListCell.bounds.left = (int)splitLine + 1;
        }
        
        // Width left after the separators, split evenly; e.g. 700 wide, 7 columns, stroke 2 gives
        // (700 - 12) / 7 = 98.29, rounded to 98.
        cellWidth = Math.round((cellArea.width() - (columnCount - 1) * lineStroke) / columnCount);
        cellHeight = Math.round((cellArea.height() - (rowCount - 1) * lineStroke) / rowCount);
                
        int leadingColumn = 0;
        int lastColumn = columnCount - 1;
        int currentY = 0;
        
        float nxtY = cellArea.top;
        // Places slots row by row, left to right. The last row and column are stretched to the
        // cellArea edges, which absorbs the rounding of cellWidth and cellHeight.
        for (int row = 0; row < rowCount; row++)
        {            
            int lastX = Math.round(cellArea.left);
            int lastY = Math.round(nxtY);

            for (int col = 0; col < columnCount; col++)
            {
                int currentX = lastX + cellWidth;                
                currentY = cellHeight + lastY;
                                
                if (row == rowCount - 1)
                {
                    currentY = Math.round(cellArea.bottom);    
                }
                
                if (col == columnCount - 1)
                {
                    currentX = Math.round(cellArea.right);
                }
                    
                // With the leading slot, position (0,0) becomes the week-list panel; this
                // overrides the panel bounds set above when list panels are also on.
                if (hasLeadingOffset)
                {
                    leadingColumn = 1;    
                    if (row == 0 && col == 0)
                    {
                        weekListCell.bounds.set(lastX, lastY, currentX, currentY);
                    }
                }
                
                // The leading slot maps to -1 and slots after the seventh day map past 6; the
                // range check skips both.
                int cellIndex = cellIndex(row, col);
                
                if (cellIndex >= 0 && cellIndex <= 6)               
                {
                    // The seventh day stretches to the right edge and ends its row, so no empty
                    // slot follows it. e.g. 4 columns without offset put day 6 at column 2,
                    // covering column 3's space too, and lastColumn becomes 2 for the renderer.
                    if (cellIndex == 6)
                    {
                        int rightEdge = Math.round(cellArea.right);
                        cells[cellIndex].bounds.set(lastX, lastY, rightEdge, currentY);                        
                        lastColumn = col;
                        break;
                    }
                    cells[cellIndex].bounds.set(lastX, lastY, currentX, currentY);
                }
                
                // The next cell starts after one separator width.
                lastX = Math.round(currentX + lineStroke);
            }
            
            // currentY comes from the last cell placed in the row, so the next row starts just
            // below its separator.
            nxtY = currentY + lineStroke;
        }
        
        float taskAreaPaddingRate = theme.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_2dip_4pixel);
        float taskContentPaddingArea = theme.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_2dip_4pixel);        
        // Gives the renderer the grid shape, marker size and paddings; it must run before the
        // drawCellTasks calls below.
        this.cellRenderer.initLayout(theme, cellIndexProvider, rowCount, columnCount, leadingColumn, lastColumn, completedTaskDisplayOption, importantTaskDisplayOption, markerSize, contentPaint, contentHeight, taskAreaPaddingRate, taskContentPaddingArea);        
                
        // In the leading-slot layout the week list is drawn in slot (0,0) with drawWeekCellLabel,
        // which lists tasks itself instead of through the renderer.
        if (hasLeadingOffset)
        {
            //draw week list
            subtitlePaint.setColor(nonaryBackgroundColor);
            multilineDisplayPaint.setColor(denaryTextColor);

            Paint backgroudPaint = new Paint();
            Paint lineDrawPaint = new Paint();
            backgroudPaint.setColor(octonaryTextColor);
            lineDrawPaint.setColor(nonaryTextColor);
            
            String title = theme.getString(com.quavilia.android.caros2diarylib.R.string.mainmenu_weeklylist);
            
            drawWeekCellLabel(canvas, 
                weekListCell.bounds.left, 
                weekListCell.bounds.top,
                weekListCell.bounds.right,
                weekListCell.bounds.bottom, 
                subtitleHeight, 
                subtitlePadding, 
                title, 
                weekListCell, 
                subtitlePaint, 
                multilineDisplayPaint, 
                backgroudPaint,
                lineDrawPaint,
                octonaryTextColor,
                denaryTextColor,
                denaryBackgroundColor,
                weekRangeStart,
                weekRangeEnd);
        }

        // Order matters: backgrounds first, then separators over them, then tasks, then the today
        // outline on top, and the list panels last.
        drawCellBackgrounds(canvas, theme, contentHeight, contentPadding, xRad);
        drawGridLines(canvas, lineStroke);

        // Walks the days in display order with dayOfWeek running 1 to 7 and wrapping, so each cell
        // gets its Sunday, Saturday or weekday palette.
        int dayOfWeek = calendarManager.firstDayOfWeek;
        int cellNumber = 0;
        
        float cellTitlePaddingArea = theme.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_2dip_4pixel);
        for (int row = 0; row < rowCount; row ++  )
        {                        
            // Row 0 skips column 0 when the leading slot holds the week list.
            int firstCol = 0;
            if (row == 0 && hasLeadingOffset)
            {
               firstCol = 1; 
            }            
            for (int col = firstCol; col < columnCount; col ++ )
            {
                com.quavilia.android.caros2diary.model.DayCell cell = cells[cellNumber];
                if (col == firstCol)
                {
                    int cellTodayCount = cell.lastPlaced;
                }
                // Each branch sets colours from its palette, and contentPaint is the one paint
                // passed to drawCellTasks, so its colour decides the task text colour.
                switch (dayOfWeek)
                {
                    case 1:
                        {       
                            int cellTextColor = vigenaryBackgroundColor;
                            int bevelBackgroundColor = highlightBackgroundColor;
                            int todayBackgroundColor = highlightTextColor;
                            int todayTextColor = accentTextColor;
                            int pastBackgroundColor = accentBackgroundColor;
                            subtitlePaintWithHighlight.setColor(bevelBackgroundColor);
                            contentPaint.setColor(todayTextColor);
                            Paint colorBackgroundPaint = new Paint();
                            Paint lineDrawPaint = new Paint();
                            colorBackgroundPaint.setColor(cellTextColor);
                            lineDrawPaint.setColor(todayBackgroundColor);
                            cellRenderer.drawCellTasks(context, theme, cell, canvas, contentPaint, cellTitlePaddingArea, strokeWidth, dashUnit, importantMarker, markerSize, completedTaskDisplayOption, completedTaskColor, importantTaskDisplayOption, true, mostImportantTaskViewOption);
                        }
                        break;
                    case 7:
                        {
                            int cellTextColor = septendenaryTextColor;
                            int bevelBackgroundColor = octodenaryBackgroundColor;
                            int todayBackgroundColor = octodenaryTextColor;
                            int todayTextColor = novendenaryTextColor;
                            int pastBackgroundColor = novendenaryBackgroundColor;
                            subtitlePaintWithHighlight.setColor(bevelBackgroundColor);
                            contentPaint.setColor(todayTextColor);
                            Paint colorBackgroundPaint = new Paint();
                            Paint lineDrawPaint = new Paint();
                            colorBackgroundPaint.setColor(cellTextColor);
                            lineDrawPaint.setColor(todayBackgroundColor);
                            cellRenderer.drawCellTasks(context, theme, cell, canvas, contentPaint, cellTitlePaddingArea, strokeWidth, dashUnit, importantMarker, markerSize, completedTaskDisplayOption, completedTaskColor, importantTaskDisplayOption, true, mostImportantTaskViewOption);
                        }
                        break;                                            
                    default:
                        {
                            int cellTextColor = quattuordenaryTextColor;
                            int bevelBackgroundColor = quindenaryBackgroundColor;
                            int todayBackgroundColor = quindenaryTextColor;
                            int todayTextColor = sedenaryTextColor;
                            int pastBackgroundColor = sedenaryBackgroundColor;
                            subtitlePaintWithHighlight.setColor(bevelBackgroundColor);
                            contentPaint.setColor(todayTextColor);
                            Paint colorBackgroundPaint = new Paint();
                            Paint lineDrawPaint = new Paint();
                            colorBackgroundPaint.setColor(cellTextColor);
                            lineDrawPaint.setColor(todayBackgroundColor);
                            cellRenderer.drawCellTasks(context, theme, cell, canvas, contentPaint, cellTitlePaddingArea, strokeWidth, dashUnit, importantMarker, markerSize, completedTaskDisplayOption, completedTaskColor, importantTaskDisplayOption, true, mostImportantTaskViewOption);
                        }
                        break;
                }                
                
                // Wraps after 7; e.g. firstDayOfWeek 2 gives the sequence 2, 3, 4, 5, 6, 7, 1
                // across the seven cells.
                dayOfWeek++;
                if (dayOfWeek > 7)
                {
                    dayOfWeek = 1;
                }
                
                // Stops after the seventh day, so no cell is read past index 6 even when the last
                // row has spare slots.
                cellNumber++;
                if (cellNumber >= 7)
                {
                    break;    
                }
            }
                                    
        }      
        
        
        // Drawn after the tasks so the outline is not painted over.
        drawTodayOutline(canvas, theme);
        
        if (showListPanels)
        {
            //draw week list
            subtitlePaint.setColor(nonaryBackgroundColor);
            multilineDisplayPaint.setColor(denaryTextColor);

            Paint backgroudPaint = new Paint();
            Paint lineDrawPaint = new Paint();
            backgroudPaint.setColor(octonaryTextColor);
            lineDrawPaint.setColor(nonaryTextColor);
            
            String title = theme.getString(com.quavilia.android.caros2diarylib.R.string.mainmenu_weeklylist);            
            // The week list shows weekRangeStart and weekRangeEnd in its title, plus the count of
            // tasks that did not fit.
            drawLabelInRect(canvas, 
                new RectF(weekListCell.bounds.left, weekListCell.bounds.top, weekListCell.bounds.right, weekListCell.bounds.bottom),
                weekListCell.bounds.left, 
                weekListCell.bounds.top,
                weekListCell.bounds.right,
                weekListCell.bounds.bottom, 
                subtitleHeight, 
                subtitlePadding, 
                title, 
                weekListCell, 
                subtitlePaint, 
                multilineDisplayPaint, 
                backgroudPaint,
                lineDrawPaint,
                octonaryTextColor,
                denaryTextColor,
                denaryBackgroundColor,
                weekRangeStart,
                weekRangeEnd,
                mostImportantTaskViewOption,
                taskAreaPaddingRate,
                taskContentPaddingArea);
            //draw task list
            String taskTitle = theme.getString(com.quavilia.android.caros2diarylib.R.string.mainmenu_tasklist);            
            // Passing 0 as titleIndex makes drawLabelInRect leave the range out of the task-list
            // title.
            drawLabelInRect(canvas, 
                    new RectF(taskListCell.bounds.left, taskListCell.bounds.top, taskListCell.bounds.right, taskListCell.bounds.bottom),
                    taskListCell.bounds.left, 
                    taskListCell.bounds.top,
                    taskListCell.bounds.right,
                    taskListCell.bounds.bottom, 
                    subtitleHeight, 
                    subtitlePadding, 
                    taskTitle, 
                    taskListCell, 
                    subtitlePaint, 
                    multilineDisplayPaint, 
                    backgroudPaint,
                    lineDrawPaint,
                    octonaryTextColor,
                    denaryTextColor,
                    denaryBackgroundColor,
                    0,
                    0,
                    mostImportantTaskViewOption,
                    taskAreaPaddingRate,
                    taskContentPaddingArea);
            
            
            // Fills the gap between the two panels with a separator one lineStroke wide, in the
            // grid line colour.
            Paint splitPaint = new Paint();
            splitPaint.setColor(dialogTextColor);
            splitPaint.setAntiAlias(true);
            splitPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(weekListCell.bounds.right, weekListCell.bounds.top, weekListCell.bounds.right + lineStroke,
                    weekListCell.bounds.bottom, splitPaint);
        }
                        
        // Matches the save before the grid drawing.
        canvas.restore();
    }
    
    /**
     * Exposes the private slot-to-day mapping to code that holds a WeekGridView.
     */
    static int cellIndex(WeekGridView painter, int row, int col)
    {
        return painter.cellIndex(row, col);
    }

    private int cellIndex(int row, int col)
    {        
        // Row-major index, shifted by one with the leading slot; e.g. 4 columns with offset map
        // (1,2) to 4 + 2 - 1 = 5 and (0,0) to -1.
        return hasLeadingOffset?columnCount * row + col - 1 : columnCount * row + col;
    }
    
    /**
     * Draws separators as filled rects one lineStroke wide, placed at cell edges from the current
     * layout, so it must run after drawWeekGrid has set cells' bounds.
     */
    private void drawGridLines(Canvas canvas, int lineStroke) {
        int col = 0;
        Rect cellBounds;
        int cellNumber;
        Resources res = this.context.getResources();

        //
        // Make drawing tools
        //
        Paint emptyPaint = new Paint();
        emptyPaint.setColor(dialogTextColor); 
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStyle(Paint.Style.FILL);

        // Horizontal lines between rows
        for (int y = 0; y < rowCount - 1; y++)
        {
            cellNumber = cellIndex(y, 1);
            cellBounds = cells[cellNumber].bounds;
            canvas.drawRect(cellArea.left, cellBounds.bottom , cellArea.right,
                    cellBounds.bottom + lineStroke , emptyPaint);
        }
        
        // Vertical lines run from the grid top to the bottom of the second-to-last row, at the
        // right edge of each column. If that slot is the leading one, the last row's cell in that
        // column gives the edge.
        if(rowCount >= 2)
        {
            for(int x = 0; x < columnCount - 1; x ++)
            {
                cellNumber = cellIndex(rowCount - 2, x);
                if (cellNumber < 0)
                {
                    cellNumber = cellIndex(rowCount - 1, x);
                }
                cellBounds = cells[cellNumber].bounds;
                canvas.drawRect(cellBounds.right, cellArea.top,
                        cellBounds.right + lineStroke, cellBounds.bottom, emptyPaint);
                
            }
        }
        
        // Vertical lines within the last row are drawn separately, since it may hold fewer days;
        // the leading slot is skipped and slots past the seventh day end the loop.
        for( ; col < columnCount - 1; col ++)
        {
            cellNumber = cellIndex(rowCount - 1, col);
            if (cellNumber < 0)
            {
                continue;
            }
            if (cellNumber >= 7)
            {
                break;    
            }
            cellBounds = cells[cellNumber].bounds;
            canvas.drawRect(cellBounds.right, cellBounds.top,
                    cellBounds.right + lineStroke, cellArea.bottom, emptyPaint);            
        }
        
    }

    /**
     * Fills each day cell with its palette colour and draws its title bar through drawCellText. It
     * walks cells in the same order as drawWeekGrid, so dayOfWeek stays matched to the cell.
     */
    private void drawCellBackgrounds(Canvas canvas, Resources theme, float cellTitleHeight, float cellTitlePadding, float cornerRadius)
    {
        int dayOfWeek = calendarManager.firstDayOfWeek;                
        
        int cellNumber = 0;
        
        for (int row = 0; row < rowCount; row ++  )
        {                        
            int firstCol;
            if (row == 0 && hasLeadingOffset)
            {
               firstCol = 1; 
            }
            else
            {
               firstCol = 0;
            }
            for (int col = firstCol; col < columnCount; col ++ )
            {
                com.quavilia.android.caros2diary.model.DayCell cell = cells[cellNumber];
                // Passed to drawCellText, where it limits how many entries countCompletedTasks
                // checks.
                int cellTodayCount = cell.lastPlaced;
                switch (dayOfWeek)
                {
                    case 1:
                        {
                            int cellTextColor = vigenaryBackgroundColor;
                            int bevelBackgroundColor = highlightBackgroundColor;
                            int pastBackgroundColor = highlightTextColor;
                            int todayTextColor = accentTextColor;
                            int todayBackgroundColor = accentBackgroundColor;
                            Paint lineDrawPaint = new Paint();
                            lineDrawPaint.setColor(pastBackgroundColor);
                            lineDrawPaint.setAntiAlias(true);
                            // Rounded corners only on the bottom row: the first cell gets its
                            // bottom-left corner rounded and the seventh day its bottom-right,
                            // matching the outer shape of the grid.
                            if (cornerRadius > 0 && row == rowCount - 1 && col == firstCol)
                            {
                                WidgetRenderer.drawLeftRoundedRect(canvas, cell.bounds.left, cell.bounds.top, cell.bounds.right, cell.bounds.bottom, cornerRadius, lineDrawPaint);
                            }
                            else if (cornerRadius > 0 && row == rowCount - 1 && cellNumber == 6)
                            {
                                WidgetRenderer.drawRightRoundedRect(canvas, cell.bounds.left, cell.bounds.top, cell.bounds.right, cell.bounds.bottom, cornerRadius, lineDrawPaint);
                            }
                            else
                            {
                                canvas.drawRect(cell.bounds, lineDrawPaint);
                            }
                            
                            Paint taskTitlePaint = new Paint();                                        
                            taskTitlePaint.setColor(bevelBackgroundColor);
                            taskTitlePaint.setTextSize(subtitleTextSize);
                            taskTitlePaint.setAntiAlias(true);                          
                            
                            Paint colorBackgroundPaint = new Paint();
                            colorBackgroundPaint.setColor(cellTextColor);
                            
                            drawCellText(canvas, cell.bounds.left, cell.bounds.top, 
                                    cell.bounds.right, cell.bounds.bottom, cellTitleHeight, cellTitlePadding, 
                                    cell, dayOfWeek, taskTitlePaint, colorBackgroundPaint, cellTextColor, cellTodayCount);
                        }
                        break;
                    case 7:
                        {
                            int cellTextColor = septendenaryTextColor;
                            int bevelBackgroundColor = octodenaryBackgroundColor;
                            int pastBackgroundColor = octodenaryTextColor;
                            int todayTextColor = novendenaryTextColor;
                            int todayBackgroundColor = novendenaryBackgroundColor;
                            Paint lineDrawPaint = new Paint();
                            lineDrawPaint.setColor(pastBackgroundColor);
                            lineDrawPaint.setAntiAlias(true);
                            if (cornerRadius > 0 && row == rowCount - 1 && col == firstCol)
                            {
                                WidgetRenderer.drawLeftRoundedRect(canvas, cell.bounds.left, cell.bounds.top, cell.bounds.right, cell.bounds.bottom, cornerRadius, lineDrawPaint);
                            }
                            else if (cornerRadius > 0 && row == rowCount - 1 && cellNumber == 6)
                            {
                                WidgetRenderer.drawRightRoundedRect(canvas, cell.bounds.left, cell.bounds.top, cell.bounds.right, cell.bounds.bottom, cornerRadius, lineDrawPaint);
                            }
                            else
                            {
                                canvas.drawRect(cell.bounds, lineDrawPaint);
                            }
                            
                            Paint taskTitlePaint = new Paint();                                        
                            taskTitlePaint.setColor(bevelBackgroundColor);
                            taskTitlePaint.setTextSize(subtitleTextSize);
                            taskTitlePaint.setAntiAlias(true);                          
                            
                            Paint colorBackgroundPaint = new Paint();
                            colorBackgroundPaint.setColor(cellTextColor);
                            
                            drawCellText(canvas, cell.bounds.left, cell.bounds.top, 
                                    cell.bounds.right, cell.bounds.bottom, cellTitleHeight, cellTitlePadding, 
                                    cell, dayOfWeek, taskTitlePaint, colorBackgroundPaint, cellTextColor, cellTodayCount);
                        }
                        break;                                            
                    default:
                        {
                            int cellTextColor = quattuordenaryTextColor;
                            int bevelBackgroundColor = quindenaryBackgroundColor;
                            int pastBackgroundColor = quindenaryTextColor;
                            int todayTextColor = sedenaryTextColor;
                            int todayBackgroundColor = sedenaryBackgroundColor;
                            Paint lineDrawPaint = new Paint();
                            lineDrawPaint.setColor(pastBackgroundColor);
                            lineDrawPaint.setAntiAlias(true);
                            if (cornerRadius > 0 && row == rowCount - 1 && col == firstCol)
                            {
                                WidgetRenderer.drawLeftRoundedRect(canvas, cell.bounds.left, cell.bounds.top, cell.bounds.right, cell.bounds.bottom, cornerRadius, lineDrawPaint);
                            }
                            else if (cornerRadius > 0 && row == rowCount - 1 && cellNumber == 6)
                            {
                                WidgetRenderer.drawRightRoundedRect(canvas, cell.bounds.left, cell.bounds.top, cell.bounds.right, cell.bounds.bottom, cornerRadius, lineDrawPaint);
                            }
                            else
                            {
                                canvas.drawRect(cell.bounds, lineDrawPaint);
                            }
                            
                            Paint taskTitlePaint = new Paint();                                        
                            taskTitlePaint.setColor(bevelBackgroundColor);
                            taskTitlePaint.setTextSize(subtitleTextSize);
                            taskTitlePaint.setAntiAlias(true);                          
                            
                            Paint colorBackgroundPaint = new Paint();
                            colorBackgroundPaint.setColor(cellTextColor);
                            
                            drawCellText(canvas, cell.bounds.left, cell.bounds.top, 
                                    cell.bounds.right, cell.bounds.bottom, cellTitleHeight, cellTitlePadding, 
                                    cell, dayOfWeek, taskTitlePaint, colorBackgroundPaint, cellTextColor, cellTodayCount);
                        }
                        break;
                }                

                dayOfWeek++;
                if (dayOfWeek > 7)
                {
                    dayOfWeek = 1;
                }
                
                cellNumber++;
                if (cellNumber >= 7)
                {
                    break;    
                }
            }
                                    
        } 
    }

    /**
     * Strokes an outline around the cell whose date equals the manager's current date, walking
     * cells in the same order as the other drawing passes.
     */
    private void drawTodayOutline(Canvas canvas, Resources theme)
    {
        int dayOfWeek = calendarManager.firstDayOfWeek;                
        
        int cellNumber = 0;
        
        for (int row = 0; row < rowCount; row ++  )
        {                        
            int col;
            if (row == 0 && hasLeadingOffset)
            {
               col = 1; 
            }
            else
            {
               col = 0;
            }
            for (; col < columnCount; col ++ )
            {
                com.quavilia.android.caros2diary.model.DayCell cell = cells[cellNumber];
                com.quavilia.android.calendar.CalendarState currentDate = calendarManager.getCurrentDate();
                // All three fields must match; a cell with stale or zeroed date fields will not
                // match a real current date.
                if (cell.year == currentDate.year &&
                    cell.month == currentDate.month &&
                    cell.day == currentDate.day)
                {

                    Paint highLightColorPaint = new Paint();
                    highLightColorPaint.setColor(theme.getColor(com.quavilia.android.caros2diarylib.R.color.today_cell_rangtangle_color));  
                    highLightColorPaint.setStrokeWidth(theme.getDimension(com.quavilia.android.caros2diarylib.R.dimen.today_cell_rangtangle_width)); 
                    highLightColorPaint.setStyle(Paint.Style.STROKE); 
                    highLightColorPaint.setAntiAlias(true);

                    canvas.drawRect(cell.bounds, highLightColorPaint);
                }                
                
                dayOfWeek++;
                if (dayOfWeek > 7)
                {
                    dayOfWeek = 1;
                }
                
                cellNumber++;
                if (cellNumber >= 7)
                {
                    break;    
                }
            }
                                    
        } 
    }
    
    /**
     * Clips to the cell, paints a gradient title bar, and writes the date label. A right-aligned
     * extra label shows either the lunar date or how many tasks did not fit. If the cell is too
     * narrow for the date plus side padding, only the centred date is drawn.
     */
    private void drawCellText(Canvas canvas, 
                                float cellLeft, float cellTop, float cellRight, 
                                float cellBottom, float bevelHeight, float horizontalPadding, 
                                com.quavilia.android.caros2diary.model.DayCell cell, int dayOfWeek,
                                Paint commonTaskTitlePaint, Paint commonColorBackgroundPaint,
                                int defaultFontColor, int cellTodayNumber)
    {
        Paint taskTitlePaint = commonTaskTitlePaint;
        Resources res = context.getResources();
        
        float titlePadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_1dip_4pixel);
        float textSidePadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_3dip_4pixel);
        float titleTop = cellTop + titlePadding;
        float titleBottom = titleTop + bevelHeight;

        float titleHorizontalPadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_3dip_4pixel);
        float listViewBelowTitlePadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_3dip_4pixel);
        float titleVerticalPadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_5dip_4pixel);
        float listLeft = listViewBelowTitlePadding + cellLeft;
        float listTop = titleBottom + titleVerticalPadding;
        float textLeft = titleHorizontalPadding + cellLeft;

        // Clip all drawing in this date block to the cell block
        canvas.save();
        canvas.clipRect(cellLeft, cellTop, cellRight, cellBottom);
        
        // Title bar gradient
        drawDrawable(canvas, com.quavilia.android.graphiclib.ColorUtils.strongGradient(defaultFontColor), (int)cellLeft, 
                                             (int) cellTop, 
                                             (int) cellRight, 
                                             (int) titleBottom);
                
        // Date label, plus the lunar date or the number of hidden tasks
        String day = com.quavilia.android.calendar.DateLabelFormatter.formatNthWeekdayDate(this.context, this.context.getResources(), dayOfWeek, cell.day,
        											 cell.month, cell.year);
        String lunarInfo = null;

        // A positive lunarMonth selects the lunar date text; the leap flag chooses between the two
        // format strings.
        if (cell.lunarMonth > 0)
        {
            String lunarDateFormat;
            if (!cell.lunarLeap)
            {
                lunarDateFormat = res.getString(com.quavilia.android.caros2diarylib.R.string.listview_lunar_display_format_4sumnail);
            }
            else
            {
                lunarDateFormat = res.getString(com.quavilia.android.caros2diarylib.R.string.listview_lunar_leapmonth_display_format_4sumnail);
            }
            lunarInfo = String.format(lunarDateFormat, cell.lunarMonth, cell.lunarDay);
        }
        else
        {
            // The hidden count is the tasks counted under the completed-task option minus the
            // occupied entries among the first cellTodayNumber; e.g. 5 tasks with 3 occupied give
            // "+2", and nothing is shown when none are hidden.
            int taskCount = countTasks(cell.tasks);
            int todayCount = countCompletedTasks(cell, cellTodayNumber);
            if (taskCount > todayCount)
            {
                lunarInfo = String.format("+%d", taskCount - todayCount);
            }
        }
        
        taskTitlePaint.setTextAlign(Paint.Align.LEFT);
        Rect textRect = new Rect();
        taskTitlePaint.getTextBounds(day, 0, day.length(), textRect);       
        
        // Requires the cell to be wider than the date plus both side paddings; e.g. a 90 pixel
        // cell with a 60 pixel date and padding 4 passes, since 90 > 68.
        if (cellRight - cellLeft > textRect.width() + (textSidePadding + 0.0F) * 2.0F)
        {
            if (null != lunarInfo)
            {
                taskTitlePaint.setTextAlign(Paint.Align.RIGHT);
                // The baseline sits three paddings above the title bar's bottom; e.g. titleTop
                // 101, bevelHeight 22 and padding 4 put it at 111.
                canvas.drawText(lunarInfo, cellRight - textSidePadding - 0.0F, titleTop + bevelHeight - 2.0F * horizontalPadding - horizontalPadding, taskTitlePaint);
            }
            
            taskTitlePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(day, cellLeft + textSidePadding + 0.0F, titleTop + bevelHeight - 2.0F * horizontalPadding - horizontalPadding, taskTitlePaint);
        }
        else
        {
            taskTitlePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(day, (cellRight-cellLeft)/2.0F + cellLeft, titleTop + bevelHeight - 2.0F * horizontalPadding - horizontalPadding, taskTitlePaint);
        }
        
        canvas.restore();
    }
    
    /**
     * Counts all tasks, or only those not done when completedTaskDisplayOption is 1, so hidden
     * counts agree with what is listed. An empty list gives 0, and a non-EventRecord element
     * throws ClassCastException.
     */
    private int countTasks(ArrayList taskList)
    {
        int count = 0;
        for (com.quavilia.android.plannerbasedef.EventRecord event : (ArrayList<com.quavilia.android.plannerbasedef.EventRecord>)taskList)
        {
            if (completedTaskDisplayOption == 1)
            {
                if (!event.done)
                {
                    count ++;
                }
            }
            else
            {
                count ++;
            }
        }
        return count;
    }
    
    /**
     * Counts the occupied entries among the first count line entries of cell.entries. count must not
     * exceed the list size, or get() throws IndexOutOfBoundsException.
     */
    private int countCompletedTasks(com.quavilia.android.caros2diary.model.DayCell cell, int count)
    {
        // A count of zero or less skips the loop and returns 0.
        int todayle = 0;
        for (int i = 0; i < count; i++)
        {
            if (((com.quavilia.android.caros2diary.model.CellEntry) cell.entries.get(i)).occupied)
            {
                todayle++;
            }
        }
        
        return todayle;
    }
    
    /**
     * Fills the block with lineDrawPaint, lists tasks with drawTaskItems, then draws the gradient
     * title bar and a title carrying the range and the count of tasks that did not fit.
     * drawWeekGrid passes its content paint in the colorBackgroundPaint position, so that paint
     * draws the task text.
     */
    private void drawWeekCellLabel(Canvas canvas, float left, float top, float right, 
            float bottom, float bevelHeight, float titlePadding, String cellLabel, 
            com.quavilia.android.caros2diary.model.DayCell cell, Paint taskTitlePaint, 
            Paint colorBackgroundPaint, Paint multilineDisplayPaint,Paint lineDrawPaint,
            int labelBackgroundColor, int defaultFontColor, int bevelBackgroundColor,
            int titleIndex, int titleCount)
    {
        float titleBottom = top + bevelHeight;
        
        Resources res = context.getResources();
        
        float titleVerticalPadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_3dip_4pixel);
        float titleHorizontalPadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_3dip_4pixel);
        float listViewBelowTitlePadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_4dip_4pixel);
        float left_offset = left + titleHorizontalPadding;        
        float unusedOffset = left + titleVerticalPadding;
        
        // Clip all drawing in this section to the label block
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        
        canvas.drawRect(left, top, right, bottom, lineDrawPaint);
        // The list height is measured from the title bottom while drawing starts one padding
        // lower, so the last row can cross the bottom edge; the clip above cuts it off.
        int taskDrawedCount = drawTaskItems(left_offset, titleBottom + listViewBelowTitlePadding, bottom - titleBottom, cell, canvas, colorBackgroundPaint, defaultFontColor, bevelBackgroundColor);
        drawDrawable(canvas, com.quavilia.android.graphiclib.ColorUtils.softGradient(labelBackgroundColor), (int) left, (int) top, (int) right, (int) titleBottom);
                
        int taskCount = countTasks(cell.tasks);
        String day;
        if (taskCount > taskDrawedCount)
        {
            // e.g. cellLabel L, range 3 to 9 and 2 tasks not drawn give "L(3-9, +2)".
            day = cellLabel + String.format("(%d-%d, +%d)", titleIndex, titleCount, taskCount - taskDrawedCount);
        }
        else
        {
            day = cellLabel + String.format("(%d-%d)", titleIndex, titleCount);
        }
        
        Rect textRect = new Rect();
        taskTitlePaint.getTextBounds(day, 0, day.length(), textRect);       
        
        // Centres the title when it fits the block width, else left-aligns it at the padded left
        // edge so its start stays visible.
        if (right - left > textRect.width())
        {            
            taskTitlePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(day, (right-left)/2.0F + left, top + bevelHeight - 2.0F * titlePadding - titlePadding, taskTitlePaint);
        }
        else
        {
            taskTitlePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(day, left_offset, top + bevelHeight - 2.0F * titlePadding - titlePadding, taskTitlePaint);
        }

        canvas.restore();
        
    }    
    
    
    /**
     * Like drawWeekCellLabel, but the renderer draws the task list, and the title leaves out the
     * range when titleIndex is 0. The returned drawn count drives the "+N" suffix.
     */
    private void drawLabelInRect(Canvas canvas, 
                                        RectF area,
                                        float left, 
                                        float top, 
                                        float right, 
                                        float bottom, 
                                        float subtitleHeight,
                                        float subtitlePadding, 
                                        String cellLabel, 
                                        com.quavilia.android.caros2diary.model.DayCell cell, 
                                        Paint taskTitlePaint, 
                                        Paint colorBackgroundPaint, 
                                        Paint multilineDisplayPaint, 
                                        Paint lineDrawPaint, 
                                        int labelBackgroundColor, 
                                        int defaultFontColor, 
                                        int bevelBackgroundColor, 
                                        int titleIndex,
                                        int titleCount,
                                        int mostTaskViewOption,
                                        float taskListTopPadding,
                                        float taskTitlePaddingArea)
    {
        float contentTop = top + subtitleHeight;
        context.getResources();
        float left_offset = left + taskTitlePaddingArea;
        
        // Clip all drawing in this section to the label block
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        
        canvas.drawRect(left, top, right, bottom, lineDrawPaint);
        float remainingHeight = bottom - contentTop;
        // The renderer gets the block height minus the title band and reports how many tasks it
        // drew.
        int taskDrawedCount = cellRenderer.drawTaskList(context, area, left_offset, contentTop + taskListTopPadding, cell.tasks, canvas, colorBackgroundPaint, bottom - top - subtitleHeight, defaultFontColor, mostTaskViewOption, taskListTopPadding, taskTitlePaddingArea, completedTaskDisplayOption, completedTaskColor, importantTaskDisplayOption, strokeWidth, dashUnit, importantMarker, markerSize);
        drawDrawable(canvas, com.quavilia.android.graphiclib.ColorUtils.softGradient(labelBackgroundColor), (int) left, (int) top, (int) right, (int) contentTop);
        
        int taskCount = countTasks(cell.tasks);
        String day;
        if (taskCount > taskDrawedCount)
        {
            int remainingNumber = taskCount - taskDrawedCount;
            // e.g. titleIndex 0 with 3 tasks not drawn gives "(+3)"; titleIndex 3, titleCount 9
            // gives "(3-9, +3)".
            day = cellLabel + ((titleIndex > 0)
                    ? String.format("(%d-%d, +%d)", titleIndex, titleCount, remainingNumber)
                    : String.format("(+%d)", remainingNumber));
        }
        else
        {
            day = cellLabel + ((titleIndex > 0) ? String.format("(%d-%d)", titleIndex, titleCount) : "");
        }
        
        Rect textRect = new Rect();
        taskTitlePaint.getTextBounds(day, 0, day.length(), textRect);       
        
        if (right - left > textRect.width())
        {            
            taskTitlePaint.setTextAlign(Paint.Align.CENTER);
            // The title baseline sits two paddings above the bottom of the title band.
            canvas.drawText(day, (right-left)/2.0F + left, top + subtitleHeight - 2.0F * subtitlePadding, taskTitlePaint);
        }
        else
        {
            taskTitlePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(day, left_offset, top + subtitleHeight - 2.0F * subtitlePadding, taskTitlePaint);
        }

        canvas.restore();
    }      
    
    /**
     * Coordinates are truncated to whole pixels because Drawable bounds are integer.
     */
    private void drawDrawable(Canvas canvas, GradientDrawable shape, float l, 
                            float t, float r, float b)
    {
        Resources res = this.context.getResources();
        shape.setBounds((int)l, (int)t, (int)r, (int)b);
        shape.draw(canvas);
    }
    
    /**
     * Writes task titles top to bottom from y and stops before a row would pass y + h. Each row is
     * as tall as its text bounds and the next starts one padding lower. The return value is the
     * number drawn, which callers subtract from the task count to show "+N".
     */
    private int drawTaskItems(float x, float y, float h,
            com.quavilia.android.caros2diary.model.DayCell cell, Canvas canvas, Paint paint,
            int color, int secondaryColor)
    {
        Resources res = context.getResources();
        float taskTopPadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_3dip_4pixel);
        float taskVerticalPadding = res.getDimensionPixelSize(com.quavilia.android.caros2diarylib.R.dimen.con_5dip_4pixel);
        final int N = cell.tasks.size();
        
        int i = 0;
        float top = y;
        float cellTopHeightExMargin;
        // The loop also ends once top reaches the bottom limit, before measuring another task.
        for (; i < N && top < y + h; i++, top = cellTopHeightExMargin + taskVerticalPadding + top)
        {
            com.quavilia.android.plannerbasedef.EventRecord event = (com.quavilia.android.plannerbasedef.EventRecord)
                                        cell.tasks.get(i);
            // A null title is replaced in the event itself, so later reads of this event see an
            // empty string.
            if (null == event.title)
            {
                event.title = "";
            }
            String label = event.title;
            int length = label.length();
            Rect rect = new Rect();
            paint.getTextBounds(label, 0, length, rect);       
            
            cellTopHeightExMargin = rect.bottom - rect.top;
            float itemWidth = rect.width();
            
            // Stops before drawing a row that would overflow, leaving i as the drawn count; e.g. y
            // 0, h 40, rows 12 high with padding 5 start at 0 and 17, and the third at 34 would
            // end at 46, so 2 is returned.
            if (top + cellTopHeightExMargin > y + h)
            {
                break;
            }
            
            paint.setColor(color);

            float left;
            if (importantTaskDisplayOption == 1) 
            {
                // The star is centred on the text row, the text moves right by its width, and the
                // row grows to at least markerSize so the star is not clipped by the next row.
                if (event.important)
                {
                    int markerTop = (int) ((cellTopHeightExMargin - markerSize) / 2.0F + top);
                    Rect outerRect = new Rect((int) x, markerTop, (int) (markerSize + x), (int) (markerTop + markerSize));
                    left = markerSize + x;
                    cellTopHeightExMargin = Math.max(cellTopHeightExMargin, markerSize);
                    importantMarker.setBounds(outerRect);
                    importantMarker.draw(canvas);
                }
                else
                {
                    int markerTop = (int) ((cellTopHeightExMargin - markerSize) / 2.0F + top);
                    new Rect((int) x, markerTop, (int) (smallMarkerSize + x), (int) (markerTop + smallMarkerSize));
                    // Tasks that are not important keep their text at the left edge with no
                    // marker.
                    left = x;
                }
            }
            else
            {
                left = x;
            }
            
            // Events with dateKind 3 get their start time prefixed, in 24-hour form when the
            // device uses it, and the row is re-measured so the strike line covers the longer
            // text.
            if (showEventTime && event.dateKind == 3)
            {
                int flag = DateUtils.FORMAT_SHOW_TIME;
                if (DateFormat.is24HourFormat(context))
                {
                    flag |= DateUtils.FORMAT_24HOUR;
                }
                String eventTime = DateUtils.formatDateTime(context, event.startTime, flag) + " - ";
                label = eventTime + label;
                length = label.length();
                Rect timeRect = new Rect();
                paint.getTextBounds(label, 0, length, timeRect);
                
                cellTopHeightExMargin = Math.max(cellTopHeightExMargin, timeRect.height());
                itemWidth = timeRect.width();
            }
            
            // Text is drawn with its baseline at the bottom of the row.
            canvas.drawText(label, left, top + cellTopHeightExMargin, paint);
                       
            if (event.done)
            {
                Paint lineDrawPaint = new Paint();
                lineDrawPaint.setColor(completedTaskColor);
                lineDrawPaint.setStyle(Paint.Style.STROKE);
                lineDrawPaint.setAntiAlias(true);
                lineDrawPaint.setStrokeWidth(strokeWidth);
                
                // Strike lines sit 60% of the row height below its top, crossing the text body.
                float lineY = (float) (top + cellTopHeightExMargin * 0.6);
                
                switch(completedTaskDisplayOption)
                {
                    // Option 2 draws a solid line; option 3 a dashed one; any other value leaves
                    // done tasks unmarked.
                    case 2:
                        canvas.drawLine(left, lineY, itemWidth + left, lineY, lineDrawPaint);
                        break;
                    case 3:
                        {
                            lineDrawPaint.setPathEffect(new DashPathEffect(new float[]{dashUnit * 1.5F, dashUnit, dashUnit * 1.5F, dashUnit}, 0));

                            // Dashed line across the text at 60% of its height
                            Path path = new Path();
                            path.moveTo(left, lineY);
                            path.lineTo(left + itemWidth, lineY);
                            canvas.drawPath(path, lineDrawPaint);
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        
        // Equals the number of tasks drawn, because the break above exits before incrementing i.
        return i;
    }
    
    /**
     * Creates the task markers and derives the marker sizes from the content text size.
     */
    private void applyResources(Resources theme) {
        float eventSize = contentTextSize;
        // The oval takes its colour from the palette field; the star takes the preference colour.
        completedMarker = com.quavilia.android.graphiclib.ShapeFactory.createOval(sedenaryBackgroundColor);
        importantMarker = com.quavilia.android.graphiclib.ShapeFactory.createStar(importantTaskColor);
        // Both sizes scale with the content text size, so markers grow with the text; e.g. size 20
        // gives 14 and 16 pixels.
        smallMarkerSize = (float) (0.7 * eventSize);
        markerSize = (float) (eventSize * 0.8);        
    }    
}

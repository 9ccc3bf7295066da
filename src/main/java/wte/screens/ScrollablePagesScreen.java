/*
 * Adds page-by-page loading to a scrollable screen. The current page is tracked as an element
 * offset (place) together with a total count. Keys, drags, the navigation menu and a page-number
 * form all turn into a target page. That page is converted to an offset and passed to the
 * subclass's get(place, count) request. The requested offset is kept in savedNewPlace until the
 * subclass parses the response, then copies it into place and sets totalCount. Drawing reserves
 * rows for a count header and a page string above and below the list.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.menu.RMenu;

import wte.common.Colors;
import wte.screen.PageDragChanger;
import wte.screen.PagesHelper;
import wte.screen.ScreenContext;
import wte.screen.ScrollablePagesScreenParams;

public abstract class ScrollablePagesScreen extends OldScrollableScreen
{
    private final PageDragChanger pageDragChanger = new PageDragChanger();

    /**
     * Opened by bottom button 1; subclasses fill it in setMenu and may handle their own items
     * before deferring to this class.
     */
    protected final RMenu navigationMenu = menuHandler.createMenu();

    /**
     * Built with the stored elements-per-page count; it holds the page size and which header rows
     * to draw.
     */
    protected ScrollablePagesScreenParams pagesScreenParams;

    // data
    protected int place;
    /**
     * Offset of the most recent request; subclasses copy it into place after parsing the reply.
     */
    protected int savedNewPlace;
    /**
     * Total elements across all pages, set by subclasses; every page bound is computed from it.
     */
    protected int totalCount;

    // used for handling drag events
    private int savedScreenWidth;

    /**
     * Size of the current page, used only for the count header.
     */
    private int componentsCount;


    protected ScrollablePagesScreen(ScreenContext screenContext)
    {
        super(screenContext);

        pagesScreenParams = new ScrollablePagesScreenParams(storageHandler.getElementsPerPageCount());
    }


    @Override
    public void handleKeyboardEvent(RKeyboardEvent event)
    {
        // Keys 1 and 3 scroll within the page first; the page turns only when the scroller cannot
        // move further that way.
        if (event.key == 1)
        {
            if (!dataScroller.moveLeft())
            {
                changePage(-1);
            }
        }
        else if (event.key == 3)
        {
            if (!dataScroller.moveRight())
            {
                changePage(1);
            }
        }
        else
        {
            super.handleKeyboardEvent(event);
        }
    }
    

    @Override
    public void handleClickedBottomButton(short button)
    {
        if (button == 1)
        {
            setMenu(navigationMenu);
        }
        else
        {
            super.handleClickedBottomButton(button);
        }
    }
    

    @Override
    public void acceptForm(RTextForm form)
    {
        if (commonForms.is(form, (short) 5))
        {
            int page = form.getFieldInt(0);
            // Pages are numbered from 1; e.g. with lastPage 4, values 1 to 4 are accepted, and 0
            // or 5 show an error.
            int lastPage = PagesHelper.getPagesCount(totalCount, pagesScreenParams.pageElementsCount);

            if (page > 0 && page <= lastPage)
            {
                toPage(page);
            }
            else
            {
                infoBox.setInfo("Недопустимое значение");
            }
        }
    }


    @Override
    public void handleDragEvent(RDragEvent event)
    {
        // The scroller gets the drag first; only a drag it does not take can turn the page. That
        // drag is judged against the width saved at the last draw, which is 0 before any draw.
        if (!dataScroller.handleDragEvent(event))
        {
            int dragDirection = pageDragChanger.handleDragEvent(event, savedScreenWidth);

            if (dragDirection != 0)
            {
                changePage(dragDirection);
            }
        }
    }


    @Override
    public void handleSelectInMenu(RMenu menu, String item)
    {
        if (menu == navigationMenu)
        {
            if (item.equals("Обновить"))
            {
                toPage(1);
            }
            else if (item.equals("След. стр."))
            {
                changePage(1);
            }
            else if (item.equals("Пред. стр."))
            {
                changePage(-1);
            }
            else if (item.equals("К странице"))
            {
                formsHandler.setForm(commonForms.getForm((short) 5));
            }
        }
    }


    @Override
    public ROldBottomButtonTexts getBottomButtonTexts()
    {
        ROldBottomButtonTexts bottomButtonTexts = super.getBottomButtonTexts();
        bottomButtonTexts.left = "Меню";

        return bottomButtonTexts;
    }


    @Override
    protected void draw(RGraphics graphics, RDrawingSettings settings, int yStart, int dataHeight)
    {
        // Saved for drag handling, which has no drawing settings of its own.
        savedScreenWidth = settings.width;

        int dataY = yStart;
        int height = dataHeight;

        graphics.setColor(Colors.TEXT);

        // The count header takes the top row, so the list starts one row lower and is one row
        // shorter.
        if (pagesScreenParams.showCount)
        {
            graphics.drawStringXCenter(PagesHelper.getListPlaceHeader(place, componentsCount, totalCount), 
                    savedScreenWidth, dataY);
            dataY += settings.rowHeight;
            height -= settings.rowHeight;
        }

        // The page string sits on the bottom row of the data area; the list keeps its start but
        // loses another row.
        if (pagesScreenParams.showPages)
        {
            // draw pages string
            int y = yStart + dataHeight - settings.rowHeight;
            graphics.drawStringXCenter(PagesHelper.getPageString(
                    place, pagesScreenParams.pageElementsCount, totalCount), 
                        savedScreenWidth, y);

            height -= settings.rowHeight;
        }
        
        super.draw(graphics, settings, dataY, height);
    }
    

    @Override
    protected void setComponents(RDrawableComponent[] components)
    {
        // The size is recorded before the components go to the scroller.
        componentsCount = components.length;

        super.setComponents(components);
    }

    
    /**
     * Unlike toPage, this takes an offset directly.
     */
    protected void loadFirstPage()
    {
        get(0);
    }
    
    
    protected void addNavigationToMenu(RList list)
    {
        list.add("Обновить");

        int currentPage = PagesHelper.getCurrentPage(place, pagesScreenParams.pageElementsCount);
        int pageCount = PagesHelper.getPagesCount(totalCount,
                pagesScreenParams.pageElementsCount);

        // E.g. on page 1 of 3 only "След. стр." is added, and on page 3 of 3 only "Пред. стр."; "К
        // странице" needs more than two pages.
        if (currentPage < pageCount)
        {
            list.add("След. стр.");
        }

        if (currentPage > 1)
        {
            list.add("Пред. стр.");
        }

        if (pageCount > 2)
        {
            list.add("К странице");
        }
    }
    
    
    private void changePage(int pagesNumberChange)
    {
        int currentPage = PagesHelper.getCurrentPage(place, pagesScreenParams.pageElementsCount);
        int pageCount = PagesHelper.getPagesCount(totalCount,
                pagesScreenParams.pageElementsCount);

        // Targets out of range are dropped: on page 3 of 3 a change of +1 gives 4, which fails the
        // check, and no request is sent.
        int newPage = currentPage + pagesNumberChange;

        if (newPage > 0 && newPage <= pageCount)
        {
            toPage(newPage);
        }
    }

    
    /**
     * Converts a 1-based page number to an element offset and requests it.
     */
    private void toPage(int pageNumber)
    {
        get(PagesHelper.getPlaceFromPage(pageNumber, pagesScreenParams.pageElementsCount));
    }

    
    /**
     * Every request passes through here, so savedNewPlace always holds the latest requested
     * offset; place stays unchanged until a subclass accepts the reply.
     */
    private void get(int place)
    {
        savedNewPlace = place;

        get(place, pagesScreenParams.pageElementsCount);
    }


    /**
     * Subclasses send the request for count elements starting at offset place.
     */
    protected abstract void get(int place, int count);
    
    
    /**
     * Called with navigationMenu when bottom button 1 is pressed.
     */
    protected abstract void setMenu(RMenu menu);
}

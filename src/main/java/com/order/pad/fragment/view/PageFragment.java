/*
 * Drives a compact pager bar of eight page buttons, plus previous, next and a typed jump, and
 * reports the chosen page through ConnectCallback. page1 always shows 1 and page8 the last page,
 * while page2 to page7 hold a sliding window in which page2 or page7 may show the "..." marker to
 * jump five pages back or forward. setCount derives pageCount and resets the ends. Each click then
 * updates the page field, rewrites the window texts, re-highlights the button whose text matches
 * the page, and finally passes the page to the callback. The button texts are themselves state:
 * lastPage and nextPage parse page3 and page6 back, and toPageView reads the clicked text, so
 * those buttons must hold numbers or the marker.
 */
package com.order.pad.fragment.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.model.LogModel;

public class PageFragment extends BaseProjectFragment implements View.OnClickListener{
    /**
     * Listener told the current page after every click on the bar, whether or not the page
     * changed.
     */
    public interface ConnectCallback {
        void pageCallback(int page);
    }
    /**
     * May be null; clicks still move the bar, but no one is told.
     */
    private ConnectCallback callback;
    /**
     * page1 and page8 are the fixed ends; page2 to page7 are rewritten as a window, and page2 and
     * page7 may carry the marker instead of a number.
     */
    private TextView page1,page2,page3,page4,page5,page6,page7,page8;
    private EditText pageEd;
    private Button lastPageBtn,nextPageBtn,toPageBtn;
    /**
     * page is the 1-based current page shared by every handler and sent to the callback.
     */
    private int pageSize = 1 ,page = 1;
    private long count = 0;
    /**
     * pageBase is both the number of buttons and the smallest pageCount setCount allows; while
     * pageCount equals it, the pageCount > pageBase checks keep the markers off. morePage is the
     * jump size of a marker click.
     */
    private int pageBase = 8,pageCount = 8,morePage = 5;
    /**
     * Marker text; handlers compare button text against it to tell a jump button from a page
     * number.
     */
    private String more = "...";

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.page_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        // These lookups must happen before setFragmentListener, initPage and initCurrentPage touch
        // the views, or those calls would dereference null fields.
        toPageBtn = view.findViewById(R.id.toPageBtn);
        pageEd = view.findViewById(R.id.pageEd);

        lastPageBtn = view.findViewById(R.id.lastPageBtn);
        nextPageBtn = view.findViewById(R.id.nextPageBtn);

        page1 = view.findViewById(R.id.page1);
        page2 = view.findViewById(R.id.page2);
        page3 = view.findViewById(R.id.page3);
        page4 = view.findViewById(R.id.page4);
        page5 = view.findViewById(R.id.page5);
        page6 = view.findViewById(R.id.page6);
        page7 = view.findViewById(R.id.page7);
        page8 = view.findViewById(R.id.page8);
    }

    @Override
    public void setFragmentListener() {
        lastPageBtn.setOnClickListener(this);
        nextPageBtn.setOnClickListener(this);
        toPageBtn.setOnClickListener(this);
        page1.setOnClickListener(this);
        page2.setOnClickListener(this);
        page3.setOnClickListener(this);
        page4.setOnClickListener(this);
        page5.setOnClickListener(this);
        page6.setOnClickListener(this);
        page7.setOnClickListener(this);
        page8.setOnClickListener(this);
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
        // pageCount keeps its default of 8 until setCount runs, so initPage first labels page7 and
        // page8 as 7 and 8.
        pageSize = LogModel.PAGE_SIZE;
        initPage();
        initCurrentPage();
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object object) {

    }

    @Override
    public void onClick(View view) {
        // Every branch applies the click to page and the buttons, then reports page; a rejected
        // move such as first page, last page or bad input still reports the unchanged page.
        int id = view.getId();
        if (id == R.id.lastPageBtn) {
            lastPage();
            setBaseFragmentPage();
        } else if (id == R.id.nextPageBtn) {
            nextPage();
            setBaseFragmentPage();
        } else if (id == R.id.toPageBtn) {
            toPage();
            setBaseFragmentPage();
        } else if (id == R.id.page1) {
            // The button's own text decides the action: a number selects that page, the marker
            // jumps.
            toPageView(view.getId(),page1.getText().toString().trim());
            setBaseFragmentPage();
        } else if (id == R.id.page2) {
            toPageView(view.getId(),page2.getText().toString().trim());
            setBaseFragmentPage();
        } else if (id == R.id.page3) {
            toPageView(view.getId(),page3.getText().toString().trim());
            setBaseFragmentPage();
        } else if (id == R.id.page4) {
            toPageView(view.getId(),page4.getText().toString().trim());
            setBaseFragmentPage();
        } else if (id == R.id.page5) {
            toPageView(view.getId(),page5.getText().toString().trim());
            setBaseFragmentPage();
        } else if (id == R.id.page6) {
            toPageView(view.getId(),page6.getText().toString().trim());
            setBaseFragmentPage();
        } else if (id == R.id.page7) {
            toPageView(view.getId(),page7.getText().toString().trim());
            setBaseFragmentPage();
        } else if (id == R.id.page8) {
            toPageView(view.getId(),page8.getText().toString().trim());
            setBaseFragmentPage();
        }
    }

    private void initPage(){
        // Only the fixed ends and page7 are set here; page2 to page6 keep whatever text they
        // already hold.
        page1.setText("1");
        page8.setText(String.valueOf(pageCount));
        // With pageCount at its minimum of 8 the seventh button shows 7; with more pages it
        // becomes the forward marker.
        if(pageCount <= pageBase) page7.setText(String.valueOf(pageBase -1));
        else page7.setText(more);
    }
    // Highlights the button that shows the current page
    private void initCurrentPage(){
        // Each button is compared by text with page, so the one showing that number gets b1_bg and
        // white text and every other one is reset to b_bg and nero; a marker never matches a
        // number.
        if(page1.getText().equals(String.valueOf(page))){
            page1.setBackgroundResource(R.drawable.b1_bg);
            page1.setTextColor(getResources().getColor(R.color.white));
        }else {
            page1.setBackgroundResource(R.drawable.b_bg);
            page1.setTextColor(getResources().getColor(R.color.nero));
        }
        if(page2.getText().equals(String.valueOf(page))){
            page2.setBackgroundResource(R.drawable.b1_bg);
            page2.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            page2.setBackgroundResource(R.drawable.b_bg);
            page2.setTextColor(getResources().getColor(R.color.nero));
        }
        if(page3.getText().equals(String.valueOf(page))){
            page3.setBackgroundResource(R.drawable.b1_bg);
            page3.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            page3.setBackgroundResource(R.drawable.b_bg);
            page3.setTextColor(getResources().getColor(R.color.nero));
        }
        if(page4.getText().equals(String.valueOf(page))){
            page4.setBackgroundResource(R.drawable.b1_bg);
            page4.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            page4.setBackgroundResource(R.drawable.b_bg);
            page4.setTextColor(getResources().getColor(R.color.nero));
        }
        if(page5.getText().equals(String.valueOf(page))){
            page5.setBackgroundResource(R.drawable.b1_bg);
            page5.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            page5.setBackgroundResource(R.drawable.b_bg);
            page5.setTextColor(getResources().getColor(R.color.nero));
        }
        if(page6.getText().equals(String.valueOf(page))){
            page6.setBackgroundResource(R.drawable.b1_bg);
            page6.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            page6.setBackgroundResource(R.drawable.b_bg);
            page6.setTextColor(getResources().getColor(R.color.nero));
        }
        if(page7.getText().equals(String.valueOf(page))){
            page7.setBackgroundResource(R.drawable.b1_bg);
            page7.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            page7.setBackgroundResource(R.drawable.b_bg);
            page7.setTextColor(getResources().getColor(R.color.nero));
        }
        if(page8.getText().equals(String.valueOf(page))){
            page8.setBackgroundResource(R.drawable.b1_bg);
            page8.setTextColor(getResources().getColor(R.color.white));
        }
        else{
            page8.setBackgroundResource(R.drawable.b_bg);
            page8.setTextColor(getResources().getColor(R.color.nero));
        }
    }
    private void toPage(){
        // Rejects empty input, zero and values above pageCount with a toast, clearing the field
        // for the last two; an accepted value becomes page and the field is cleared.
        if(TextUtils.isEmpty(pageEd.getText().toString().trim())) showToast("Please enter the number of pages to jump");
        else if(Integer.parseInt(pageEd.getText().toString().trim()) == 0){
            pageEd.setText("");
            showToast("Please enter a number of pages greater than 0");
        }
        else if(Integer.parseInt(pageEd.getText().toString().trim()) > pageCount){
            pageEd.setText("");
            showToast("The number of pages is greater than the total number of pages, please re-enter");
        }else {
            page = Integer.parseInt(pageEd.getText().toString().trim());
            pageEd.setText("");
            // The two ends reuse setMorePage, which lays out the window for page 1 or the last
            // page.
            if(page == 1 || page == pageCount){
                setMorePage(page);
                initCurrentPage();
            }
            else {
                // With only eight pages every number is already on a button, so only the highlight
                // moves.
                if(pageCount <= pageBase) initCurrentPage();
                else if(pageCount - page < pageBase -2){
                    // Near the end: page2..page7 show the last pages before pageCount
                    switch (pageCount - page){
                        case 1:
                            page2.setText(String.valueOf(page -5));
                            page3.setText(String.valueOf(page -4));
                            page4.setText(String.valueOf(page -3));
                            page5.setText(String.valueOf(page -2));
                            page6.setText(String.valueOf(page -1));
                            page7.setText(String.valueOf(page));
                            break;
                        case 2:
                            page2.setText(String.valueOf(page -4));
                            page3.setText(String.valueOf(page -3));
                            page4.setText(String.valueOf(page -2));
                            page5.setText(String.valueOf(page -1));
                            page6.setText(String.valueOf(page));
                            page7.setText(String.valueOf(page +1));
                            break;
                        // For example, pageCount 20 and page 17 hit case 3: page2 to page7 become
                        // 14 to 19, and because 17 is at least 20/2, page2 then becomes the
                        // marker, giving 1 ... 15 16 17 18 19 20.
                        case 3:
                            page2.setText(String.valueOf(page -3));
                            page3.setText(String.valueOf(page -2));
                            page4.setText(String.valueOf(page -1));
                            page5.setText(String.valueOf(page));
                            page6.setText(String.valueOf(page +1));
                            page7.setText(String.valueOf(page +2));
                            break;
                        case 4:
                            page2.setText(String.valueOf(page -2));
                            page3.setText(String.valueOf(page -1));
                            page4.setText(String.valueOf(page));
                            page5.setText(String.valueOf(page + 1));
                            page6.setText(String.valueOf(page + 2));
                            page7.setText(String.valueOf(page + 3));
                            break;
                        case 5:
                            page2.setText(String.valueOf(page -1));
                            page3.setText(String.valueOf(page));
                            page4.setText(String.valueOf(page + 1));
                            page5.setText(String.valueOf(page + 2));
                            page6.setText(String.valueOf(page + 3));
                            page7.setText(String.valueOf(page + 4));
                            break;
                        case 6:
                            page2.setText(String.valueOf(page));
                            page3.setText(String.valueOf(page + 1));
                            page4.setText(String.valueOf(page + 2));
                            page5.setText(String.valueOf(page + 3));
                            page6.setText(String.valueOf(page + 4));
                            page7.setText(String.valueOf(page + 5));
                            break;
                    }
                    // In this branch pageCount - page is 1 to 5, so the window always ends at
                    // pageCount - 1; the marker replaces page2 only from the middle page on.
                    if(pageCount > pageBase && page >= pageCount/2){
                        page2.setText(more);
                    }
                    initCurrentPage();
                }
                else if(page < pageBase -1){
                    // Near the start: page2..page6 show the first pages after page 1
                    switch (page) {
                        // Every case from 2 to 6 yields 2 to 6 on page2 to page6, so for page 4
                        // the bar reads 1 2 3 4 5 6 ... last.
                        case 2:
                            page2.setText(String.valueOf(page));
                            page3.setText(String.valueOf(page + 1));
                            page4.setText(String.valueOf(page+2));
                            page5.setText(String.valueOf(page + 3));
                            page6.setText(String.valueOf(page + 4));
                            break;
                        case 3:
                            page2.setText(String.valueOf(page -1));
                            page3.setText(String.valueOf(page));
                            page4.setText(String.valueOf(page + 1));
                            page5.setText(String.valueOf(page+2));
                            page6.setText(String.valueOf(page + 3));
                            break;
                        case 4:
                            page2.setText(String.valueOf(page -2));
                            page3.setText(String.valueOf(page -1));
                            page4.setText(String.valueOf(page));
                            page5.setText(String.valueOf(page + 1));
                            page6.setText(String.valueOf(page + 2));
                            break;
                        case 5:
                            page2.setText(String.valueOf(page -3));
                            page3.setText(String.valueOf(page -2));
                            page4.setText(String.valueOf(page -1));
                            page5.setText(String.valueOf(page));
                            page6.setText(String.valueOf(page + 1));
                            break;
                        case 6:
                            page2.setText(String.valueOf(page -4));
                            page3.setText(String.valueOf(page - 3));
                            page4.setText(String.valueOf(page - 2));
                            page5.setText(String.valueOf(page -1));
                            page6.setText(String.valueOf(page));
                            break;
                    }
                    // With more than eight pages, page7 becomes the forward "..." jump.
                    if(pageCount > pageBase){
                        page7.setText(more);
                    }
                    initCurrentPage();
                }
                else {
                    // Here page is at least 7 and at least six below pageCount, so it sits third
                    // in a window of page-2 to page+3. For pageCount 30 and page 12, page2 to
                    // page7 become 10 to 15, then both ends turn into markers, giving 1 ... 11 12
                    // 13 14 ... 30.
                    page7.setText(String.valueOf(page + 3));
                    page6.setText(String.valueOf(page + 2));
                    page5.setText(String.valueOf(page + 1));
                    page4.setText(String.valueOf(page));
                    page3.setText(String.valueOf(page -1));
                    page2.setText(String.valueOf(page -2));
                    if(pageCount > pageBase && (page >= pageCount/2 || page >= pageBase -1)){
                        page2.setText(more);
                        page7.setText(more);
                    }
                    initCurrentPage();
                }
            }
        }
    }
    private void toPageView(int id,String str){
        // A marker click on page2 jumps back and on page7 forward; those methods set page
        // themselves.
        if(str.equals(more)){
            if(id == R.id.page2) moreLeft();
            else if(id == R.id.page7) moreRight();
        }else{
            // A numbered button becomes the page; setMorePage only changes the window when that
            // page is 1 or the last one, otherwise the numbers stay and the highlight moves.
            page = Integer.parseInt(str);
            setMorePage(page);
            initCurrentPage();
        }
    }
    private void lastPage(){
        // Steps back one page; the window shifts only when the new page drops below the number on
        // page3 while page2 is the marker, otherwise only the highlight moves.
        if(this.page == 1) showToast("Is already the first page");
        else{
            this.page -=1;
            // page3 is parsed here, so it must hold a number, never the marker.
            if(page < Integer.parseInt(page3.getText().toString().trim())){
                if(page2.getText().toString().trim().equals(more)){
                    if(pageCount > pageBase) page7.setText(more);
                    // Landing on 3 restores the opening layout of 2 to 6, so page2 stops being a
                    // marker.
                    if(page == 3){
                        page2.setText(String.valueOf(page -1));
                        page3.setText(String.valueOf(page));
                        page4.setText(String.valueOf(page + 1));
                        page5.setText(String.valueOf(page +2));
                        page6.setText(String.valueOf(page + 3));
                        if(pageCount > pageBase && page >= pageCount/2){
                            page7.setText(more);
                        }
                        return;
                    }
                    else{
                        // Otherwise the marker stays and the new page moves to page3: with
                        // pageCount 30 showing 1 ... 11 12 13 14 ... 30 and page 11, the page
                        // becomes 10 and the bar shows 1 ... 10 11 12 13 ... 30.
                        page3.setText(String.valueOf(page));
                        page4.setText(String.valueOf(page + 1));
                        page5.setText(String.valueOf(page+2));
                        page6.setText(String.valueOf(page + 3));
                        if(pageCount > pageBase && page >= pageCount/2){
                            page7.setText(more);
                        }
                    }
                }
            }
            initCurrentPage();
        }
    }
    private void nextPage(){
        // Mirror of lastPage: the window shifts only when the new page passes the number on page6
        // while page7 is the forward marker, so page6 must hold a number.
        if(this.page == pageCount) showToast("Already the last page");
        else{
            this.page += 1;
            if(page > Integer.parseInt(page6.getText().toString().trim())
                    && page7.getText().toString().trim().equals(more)){
                if(pageCount > pageBase) page7.setText(more);
                // Two below the end, page7 is filled with page+1 so the bar closes up against the
                // last page; with 30 pages and page 28 it reads 1 ... 25 26 27 28 29 30. The lines
                // after still rewrite page2 to page6 with the same values.
                if(page == pageCount -2){
                    page7.setText(String.valueOf(page +1));
                    page6.setText(String.valueOf(page));
                    page5.setText(String.valueOf(page -1));
                    page4.setText(String.valueOf(page -2));
                    page3.setText(String.valueOf(page -3));
                    page2.setText(String.valueOf(page -4));
                    if(pageCount > pageBase && (page >= pageCount/2 || page >= pageBase -1)){
                        page2.setText(more);
                    }
                }
                // The new page takes page6: with pageCount 30 showing 1 2 3 4 5 6 ... 30 and page
                // 6, the page moves to 7 and the bar shows 1 ... 4 5 6 7 ... 30, with page2
                // turning into the marker because 7 >= pageBase - 1.
                page6.setText(String.valueOf(page));
                page5.setText(String.valueOf(page -1));
                page4.setText(String.valueOf(page -2));
                page3.setText(String.valueOf(page - 3));
                page2.setText(String.valueOf(page -4));
                if(pageCount > pageBase && (page >= pageCount/2 || page >= pageBase -1)){
                    page2.setText(more);
                }
            }
            else {
                initCurrentPage();
            }
        }
    }
    /**
     * Lays out only the two ends: for the last page, page3 to page7 count up to pageCount - 1; for
     * page 1, page2 to page6 show 2 to 6. Any other page leaves the window untouched.
     */
    private void setMorePage(int page){
        if(page == pageCount){
            if(pageCount > pageBase) page2.setText(more);
            page7.setText(String.valueOf(pageCount -1));
            page6.setText(String.valueOf(pageCount -2));
            page5.setText(String.valueOf(pageCount -3));
            page4.setText(String.valueOf(pageCount -4));
            page3.setText(String.valueOf(pageCount -5));
        }else if(page == 1){
            if(pageCount > pageBase) page7.setText(more);
            page2.setText(String.valueOf(page +1));
            page3.setText(String.valueOf(page +2));
            page4.setText(String.valueOf(page +3));
            page5.setText(String.valueOf(page +4));
            page6.setText(String.valueOf(page +5));
        }
    }
    private void moreLeft(){
        // Jumps back morePage pages; landing on 4 or below snaps to page 1 and the opening layout,
        // so from 8 the page goes to 3 and then to 1.
        page = page - morePage;
        if(page <= pageBase -4){
            page = 1;
            page2.setText(String.valueOf(page+1));
            page3.setText(String.valueOf(page+2));
            page4.setText(String.valueOf(page+3));
            page5.setText(String.valueOf(page+4));
            page6.setText(String.valueOf(page+5));
            page7.setText(more);
        }else {
            // Otherwise the new page sits in page5 after the backward marker: from 15 with 30
            // pages the page becomes 10 and the bar shows 1 ... 8 9 10 11 ... 30, once the line
            // below turns page7 into the forward marker.
            page2.setText(more);
            page3.setText(String.valueOf(page - 2));
            page4.setText(String.valueOf(page -1));
            page5.setText(String.valueOf(page));
            page6.setText(String.valueOf(page + 1));
            page7.setText(String.valueOf(page + 2));
        }
        // This overrides page7 from either branch whenever pageCount exceeds pageBase.
        if(pageCount > pageBase) page7.setText(more);
        initCurrentPage();
    }
    private void moreRight(){
        // Jumps forward morePage pages and clamps to pageCount; with 30 pages, 26 becomes 30.
        page = page + morePage;
        if(page >= pageCount){
            page = pageCount;
            page2.setText(more);
            page3.setText(String.valueOf(pageCount -5));
            page4.setText(String.valueOf(pageCount -4));
            page5.setText(String.valueOf(pageCount -3));
            page6.setText(String.valueOf(pageCount -2));
            page7.setText(String.valueOf(pageCount -1));
        }else if(pageCount - page <= pageBase -4){
            page2.setText(more);
            page3.setText(String.valueOf(pageCount -5));
            page4.setText(String.valueOf(pageCount -4));
            page5.setText(String.valueOf(pageCount -3));
            page6.setText(String.valueOf(pageCount -2));
            page7.setText(String.valueOf(pageCount -1));
        }else{
            // Otherwise the new page sits in page4 and page7 keeps its current marker: from 12
            // with 30 pages the page becomes 17 and page2 to page6 become 15 to 19. The line below
            // then turns page2 into the marker, giving 1 ... 16 17 18 19 ... 30.
            page2.setText(String.valueOf(page - 2));
            page3.setText(String.valueOf(page - 1));
            page4.setText(String.valueOf(page));
            page5.setText(String.valueOf(page + 1));
            page6.setText(String.valueOf(page + 2));
        }
        if(pageCount > pageBase) page2.setText(more);
        initCurrentPage();
    }

    public void setPage(int page){
        // Sets page without touching the buttons; the highlight reflects it only at the next
        // initCurrentPage call, for example from setCount.
        this.page = page;
    }
    public int getPage(){
        return page;
    }
    public void setCount(long count){
        this.count = count;
        // The page size is fixed at LogModel.PAGE_SIZE here (the log screen's rows per page), whatever
        // was set before.
        this.pageSize = LogModel.PAGE_SIZE;
        // Number of pages rounded up, never fewer than pageBase
        this.pageCount = (int)((count + pageSize -1)/pageSize);
        // With a page size of 10, a count of 95 gives (95 + 9) / 10 = 10 pages, while a count of 0
        // gives 0 and is raised to 8.
        pageCount = Math.max(this.pageCount,pageBase);
        // initPage resets the ends and page7 but leaves page2 to page6 and the current page as
        // they are.
        initPage();
        initCurrentPage();
    }

    private void setBaseFragmentPage(){
        // onClick calls this after every handled click.
        if(callback!= null){
            callback.pageCallback(page);
        }
    }
    public void setCallback(ConnectCallback callback){
        // Replaces any earlier listener; passing null stops the notifications.
        this.callback = callback;
    }
}

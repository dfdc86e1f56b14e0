/*
 * Binds a list of question records into RecyclerView rows. Each row shows the question HTML, an
 * optional figure, and then either up to five lettered choices or one free-text answer box, plus
 * an explanation that opens and closes on tap. onBindViewHolder posts all its work to the main
 * looper. The posted Runnable reads the item at the bound position, fills the cached views of the
 * ViewHolder, and attaches listeners. These listeners pass option taps and answer-box touches to
 * the two callbacks given to the constructor, along with the row position and a string tag. Every
 * image URL is the AppSession question-image base followed by a figure name.
 */
package com.it.prepbuddies.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.DialogeImage;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnTouchListener;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.List;

/**
 * Adapter class show the test details
 */
public class PracticeTestAdapter extends RecyclerView.Adapter<PracticeTestAdapter.ViewHolder> implements AppConstants {
    /**
     * Starts empty and is replaced by the constructor argument. Bind calls isEmpty on it, so a
     * null value passed in would throw a NullPointerException on the first bind.
     */
    private String sourceName = "";
    private Context context;
    /**
     * The caller's list is held by reference. Both getItemCount and every bind read it at call
     * time, so changes the caller makes show up on the next bind or notify.
     */
    private List<QuestionAnswerDTO.Info> infoList;
    /**
     * Receives option-row taps. The listeners created in bind carry the row position and the slot
     * tags "1" to "5".
     */
    private OnClickListener.OnClickCallback onClickCallback;
    /**
     * Receives touches on the free-text answer box, tagged "edit", with the row position.
     */
    private OnTouchListener.OnClickCallback onClickCallbackTouch;
    /**
     * Created from the adapter context. It supplies getUrlDto().getQuestionImage(), the prefix
     * that every question, option and explanation figure name is appended to.
     */
    private AppSession appSession;

    public PracticeTestAdapter(Context context, List<QuestionAnswerDTO.Info> infoList, OnClickListener.OnClickCallback onClickCallback, OnTouchListener.OnClickCallback onClickCallbackTouch, String sourceName) {
        this.context = context;
        this.infoList = infoList;
        this.onClickCallback = onClickCallback;
        this.onClickCallbackTouch = onClickCallbackTouch;
        this.sourceName = sourceName;
        appSession = new AppSession(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // so the layout params of the root view are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practice_test_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binding does not happen during this call. The Runnable runs on a later main-thread message
     * and uses the position captured now, reading infoList.get(position) only when it runs.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new Handler on the main looper is created for each bind. Each call therefore queues
        // one independent Runnable.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // infoDto is final so the click listeners created further down can capture it.
                // Taps later act on this record, not on whatever the holder shows at tap time.
                final QuestionAnswerDTO.Info infoDto = infoList.get(position);
                String type = infoDto.getType();
                // MathView exposes WebView settings. The question view and all five option views
                // get a default font size of 14 on every bind, including hidden option views.
                holder.tvQuestion1.getSettings().setDefaultFontSize(14);
                holder.tvOption1.getSettings().setDefaultFontSize(14);
                holder.tvOption2.getSettings().setDefaultFontSize(14);
                holder.tvOption3.getSettings().setDefaultFontSize(14);
                holder.tvOption4.getSettings().setDefaultFontSize(14);
                holder.tvOption5.getSettings().setDefaultFontSize(14);

                // A non-empty title goes into the MathView wrapped in an HTML document whose style
                // sets black text and break-word wrapping. The plain TextView is hidden in both
                // branches. When the title is null, neither view is touched here, so they keep
                // what an earlier bind of this recycled holder set.
                if (infoDto.getTitle() != null) {
                    if (!infoDto.getTitle().isEmpty()) {
                        holder.tvQuestion1.setText("<html> <head> <style>p{color:black;word-break: break-word;}<FONT size=16 face=Roboto-Regular></FONT></style></head><body>" + infoDto.getTitle() + "</body></html>");
                        holder.tvQuestion.setVisibility(View.GONE);
                    } else {
                        holder.tvQuestion.setText("");
                        holder.tvQuestion.setVisibility(View.GONE);
                    }
                }

                // A non-empty figure name makes the image visible and loads base plus name, with
                // the default institute drawable as placeholder and on error. Any exception thrown
                // while building or starting the load is printed, and the view stays visible. A
                // null figure leaves the view's visibility as it was.
                if (infoDto.getFigure() != null) {
                    if (!infoDto.getFigure().isEmpty()) {
                        try {
                            holder.ivQuestion.setVisibility(View.VISIBLE);
                            Log.e("data is>>>>>", "" + appSession.getUrlDto().getQuestionImage() + infoDto.getFigure().toString());
                            Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + infoDto.getFigure()).placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(holder.ivQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.ivQuestion.setVisibility(View.GONE);
                    }
                }

                // Hides the source label only when the figure name is an empty string. The block
                // near the end hides the label again in every case.
                if (infoDto.getFigure() != null) {
                    if (infoDto.getFigure().isEmpty()) {
                        holder.tvSourceData.setVisibility(View.GONE);
                    }
                }

                // type must be non-null, since equals is called on it. Types other than the two
                // handled leave the option block and the answer box at their previous visibility.
                if (type.equals("multiple_option")) {
                    List<QuestionAnswerDTO.Option> options = infoDto.getOptions();
                    // Index i fills slot i+1, so options past the fifth are ignored. For example,
                    // with three options only slots 1 to 3 get text and icons, and rows 4 and 5
                    // are hidden by the existing comment's block below.
                    for (int i = 0; i < options.size(); i++) {
                        if (i == 0) {
                            // Html.fromHtml parses the option markup and toString drops the
                            // styling. For example, "<b>x</b> " becomes "x" after trim, and that
                            // plain text is what the MathView receives.
                            Spanned answerTitle = Html.fromHtml(options.get(i).getTitle());
                            holder.tvOption1.setText(answerTitle.toString().trim());
                            // The blank icon is set first, then replaced according to isMyAnswer.
                            // A recycled row therefore never keeps a filled icon from an earlier
                            // question.
                            holder.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
                            if (options.get(0).isMyAnswer()) {
                                holder.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_fill));
                            } else {
                                holder.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
                            }
                            // Option figures are resized to 250 by 250 and center-cropped before
                            // display. A null or empty figure hides the slot's image.
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption1.setVisibility(View.VISIBLE);
                                        Log.e("option is>>>>>", "" + appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure());
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure()).placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    holder.ivOption1.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption1.setVisibility(View.GONE);
                            }
                        }
                        // Slot 2 repeats the slot 1 steps with the "b" icons, tvOption2, ivSelect2
                        // and ivOption2.
                        if (i == 1) {
                            Spanned answerTitle = Html.fromHtml(options.get(i).getTitle());
                            holder.tvOption2.setText(answerTitle.toString().trim());
                            holder.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
                            if (options.get(1).isMyAnswer()) {
                                holder.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_fill));
                            } else {
                                holder.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption2.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure()).placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    holder.ivOption2.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption2.setVisibility(View.GONE);
                            }
                        }
                        // Slot 3 repeats the same steps with the "c" icons and the third set of
                        // views.
                        if (i == 2) {
                            Spanned answerTitle = Html.fromHtml(options.get(i).getTitle());
                            holder.tvOption3.setText(answerTitle.toString().trim());
                            holder.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
                            if (options.get(2).isMyAnswer()) {
                                holder.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_fill));
                            } else {
                                holder.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption3.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure()).placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    holder.ivOption3.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption3.setVisibility(View.GONE);
                            }
                        }
                        // Slot 4 repeats the same steps with the "d" icons and the fourth set of
                        // views.
                        if (i == 3) {
                            Spanned answerTitle = Html.fromHtml(options.get(i).getTitle());
                            holder.tvOption4.setText(answerTitle.toString().trim());
                            holder.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
                            if (options.get(3).isMyAnswer()) {
                                holder.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_fill));
                            } else {
                                holder.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption4.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure()).placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    holder.ivOption4.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption4.setVisibility(View.GONE);
                            }
                        }
                        // Slot 5 repeats the same steps with the "e" icons and the fifth set of
                        // views.
                        if (i == 4) {
                            Spanned answerTitle = Html.fromHtml(options.get(i).getTitle());
                            holder.tvOption5.setText(answerTitle.toString().trim());
                            holder.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
                            if (options.get(4).isMyAnswer()) {
                                holder.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_fill));
                            } else {
                                holder.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption5.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure()).placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    holder.ivOption5.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption5.setVisibility(View.GONE);
                            }
                        }

                        // This runs inside the loop, but its result depends only on the list size.
                        // Rows two to five are shown only when the list has an option for them.
                        holder.llOption2.setVisibility(options.size() > 1 ? View.VISIBLE : View.GONE);
                        holder.llOption3.setVisibility(options.size() > 2 ? View.VISIBLE : View.GONE);
                        holder.llOption4.setVisibility(options.size() > 3 ? View.VISIBLE : View.GONE);
                        holder.llOption5.setVisibility(options.size() > 4 ? View.VISIBLE : View.GONE);
                    }

                    // A choice question hides the free-text box and shows the option container.
                    // This reverses what the fill-in branch sets, so recycled rows switch cleanly
                    // between the two types.
                    holder.etAnswer.setVisibility(View.GONE);
                    holder.llOption.setVisibility(View.VISIBLE);
                }

                // Reads options.get(0), so a fill-in question needs at least one option entry. An
                // empty list throws IndexOutOfBoundsException. The box is cleared first, then set
                // to the stored myAnswerValue when that value is non-null and non-empty; otherwise
                // it stays empty.
                if (type.equals("fill_in_the_blank")) {
                    holder.llOption.setVisibility(View.GONE);
                    holder.etAnswer.setVisibility(View.VISIBLE);
                    holder.etAnswer.setText("");
                    List<QuestionAnswerDTO.Option> options = infoDto.getOptions();

                    if (options.get(0).getMyAnswerValue() != null) {
                        if (!options.get(0).getMyAnswerValue().isEmpty())
                            holder.etAnswer.setText(options.get(0).getMyAnswerValue());
                        else holder.etAnswer.setText("");
                    } else
                        holder.etAnswer.setText("");
                }

                // The divider is hidden only under the last row. For example, with three items,
                // position 2 has no divider and positions 0 and 1 show it.
                if (position == infoList.size() - 1) {
                    holder.viewDivider.setVisibility(View.GONE);
                } else holder.viewDivider.setVisibility(View.VISIBLE);

                // The number is shown only when the list has more than one question. The text is
                // the "question" string resource, then ": ", then getQuestionCount of the item.
                if (infoList.size() > 1) {
                    holder.tvQuestionNo.setVisibility(View.VISIBLE);
                    holder.tvQuestionNo.setText(context.getResources().getString(R.string.question) + ": " + infoList.get(position).getQuestionCount());
                } else {
                    holder.tvQuestionNo.setVisibility(View.GONE);
                }

                // The label text is "[name]" when a source name exists and "" otherwise. Both
                // branches set it to GONE.
                if (!sourceName.isEmpty()) {
                    holder.tvSourceData.setText("[" + sourceName + "]");
                    holder.tvSourceData.setVisibility(View.GONE);
                } else {
                    holder.tvSourceData.setText("");
                    holder.tvSourceData.setVisibility(View.GONE);
                }

                // New listeners replace the old ones on every bind, so each one carries the
                // current position. Tags "1" to "5" name the option slot, and "edit" marks the
                // answer box.
                holder.llOption1.setOnClickListener(new OnClickListener(position, onClickCallback, "1"));
                holder.llOption2.setOnClickListener(new OnClickListener(position, onClickCallback, "2"));
                holder.llOption3.setOnClickListener(new OnClickListener(position, onClickCallback, "3"));
                holder.llOption4.setOnClickListener(new OnClickListener(position, onClickCallback, "4"));
                holder.llOption5.setOnClickListener(new OnClickListener(position, onClickCallback, "5"));
                holder.etAnswer.setOnTouchListener(new OnTouchListener(position, onClickCallbackTouch, "edit"));

                // Tapping the question image opens DialogeImage with the full URL. A null or empty
                // figure makes the tap do nothing.
                holder.ivQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (infoDto.getFigure() != null) {
                            if (!infoDto.getFigure().isEmpty()) {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getFigure()).show();
                            }
                        }

                    }
                });
                // Icon code 59674 is set on every bind and on each path that hides the
                // explanation. 59675 is set when explanation text or an image is revealed.
                holder.fiExplanation.setIcon(59674);

                // Each bind starts with the explanation text and image hidden. A recycled row
                // therefore opens collapsed.
                holder.tvExplanation.setVisibility(View.GONE);
                holder.ivExplanation.setVisibility(View.GONE);
                if (infoDto.getExplanation() != null && infoDto.getExplanationFigure() != null) {
                    if (!infoDto.getExplanation().isEmpty() || !infoDto.getExplanationFigure().isEmpty()) {
                        holder.tvViewExplanation.setVisibility(View.VISIBLE);
                        holder.fiExplanation.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvViewExplanation.setVisibility(View.GONE);
                        holder.fiExplanation.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvViewExplanation.setVisibility(View.GONE);
                    holder.fiExplanation.setVisibility(View.GONE);
                }

                // These two lines run after the check above and set both views GONE. After every
                // bind, the prompt and icon are hidden whatever that check found.
                holder.tvViewExplanation.setVisibility(View.GONE);
                holder.fiExplanation.setVisibility(View.GONE);

                // The visibility of the "view explanation" prompt serves as the open or closed
                // state. Trace after a bind: the prompt is GONE, so the first tap takes the else
                // branch and shows the prompt. The second tap sees it VISIBLE, reveals the
                // explanation text or image, and hides the prompt when content exists.
                holder.llExplanation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.tvViewExplanation.getVisibility() == View.VISIBLE) {
                            if (infoDto.getExplanation() != null) {
                                if (!infoDto.getExplanation().isEmpty()) {
                                    holder.tvExplanation.setVisibility(View.VISIBLE);
                                    // The explanation HTML becomes styled text in a plain
                                    // TextView. It does not use MathView like the question and
                                    // options do.
                                    holder.tvExplanation.setText(Html.fromHtml(infoDto.getExplanation()));
                                    holder.fiExplanation.setIcon(59675);


                                } else {
                                    holder.tvExplanation.setVisibility(View.GONE);
                                }
                            } else {
                                holder.tvExplanation.setVisibility(View.GONE);
                            }


                            // The explanation image loads at its natural size, without the 250 by
                            // 250 resize used for option figures. The same default drawable serves
                            // as placeholder and error image.
                            if (infoDto.getExplanationFigure() != null) {
                                if (!infoDto.getExplanationFigure().isEmpty()) {
                                    holder.ivExplanation.setVisibility(View.VISIBLE);
                                    Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + infoDto.getExplanationFigure()).placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(holder.ivExplanation);
                                    holder.fiExplanation.setIcon(59675);
                                } else {
                                    holder.ivExplanation.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivExplanation.setVisibility(View.GONE);
                            }


                            // When either explanation field has content, the prompt is hidden
                            // after revealing, so the next tap takes the collapse path. If both
                            // fields are empty, the prompt stays and the icon goes back to 59674.
                            // If either field is null, the prompt's visibility is left unchanged.
                            if (infoDto.getExplanation() != null && infoDto.getExplanationFigure() != null) {
                                if (!infoDto.getExplanation().isEmpty() || !infoDto.getExplanationFigure().isEmpty()) {
                                    holder.tvViewExplanation.setVisibility(View.GONE);
                                } else {
                                    holder.tvViewExplanation.setVisibility(View.VISIBLE);
                                    holder.fiExplanation.setIcon(59674);
                                }
                            }

                        } else {
                            // Collapse path. It shows the prompt, resets the icon to 59674 and
                            // hides both the text and the image.
                            holder.tvViewExplanation.setVisibility(View.VISIBLE);
                            holder.fiExplanation.setIcon(59674);
                            holder.tvExplanation.setVisibility(View.GONE);
                            holder.ivExplanation.setVisibility(View.GONE);
                        }


                    }
                });


                // A tap reads infoDto.getOptions() at tap time and opens the figure of that slot's
                // index. The null or empty check runs outside the try, so only building and
                // showing the dialog are guarded.
                holder.ivOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDto.getOptions().get(0).getFigure() != null && !infoDto.getOptions().get(0).getFigure().isEmpty()) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(0).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Same as slot 1, for the option at index 1.
                holder.ivOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDto.getOptions().get(1).getFigure() != null && !infoDto.getOptions().get(1).getFigure().isEmpty()) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(1).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Same as slot 1, for the option at index 2.
                holder.ivOption3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDto.getOptions().get(2).getFigure() != null && !infoDto.getOptions().get(2).getFigure().isEmpty()) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(2).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Same as slot 1, for the option at index 3.
                holder.ivOption4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDto.getOptions().get(3).getFigure() != null && !infoDto.getOptions().get(3).getFigure().isEmpty()) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(3).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Same as slot 1, for the option at index 4.
                holder.ivOption5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDto.getOptions().get(4).getFigure() != null && !infoDto.getOptions().get(4).getFigure().isEmpty()) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(4).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the live list, so the row count follows whatever the caller's list
        // holds when RecyclerView asks.
        return infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns type 0, so all rows share the single layout inflated in
        // onCreateViewHolder.
        return 0;
    }

    /**
     * Looks up each child view once when the row is created, so bind runs without findViewById.
     * The question has two views: a TextView that bind hides and a MathView that receives the
     * title HTML.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvQuestion;
        private ImageView ivQuestion;
        private LinearLayout llOption;
        private LinearLayout llOption1;
        private LinearLayout llOption2;
        private LinearLayout llOption3;
        private LinearLayout llOption4;
        private LinearLayout llOption5;
        private MathView tvOption1;
        private MathView tvOption2;
        private MathView tvOption3;
        private MathView tvOption4;
        private MathView tvOption5;
        private ImageView ivOption1;
        private ImageView ivOption2;
        private ImageView ivOption3;
        private ImageView ivOption4;
        private ImageView ivOption5;
        private EditText etAnswer;
        private FontIcon fiExplanation;
        private TextView tvExplanation;
        private LinearLayout llExplanation;
        private TextView tvViewExplanation;
        private ImageView ivExplanation;
        private TextView tvQuestionNo;
        private View viewDivider;
        private MathView tvQuestion1;
        private TextView tvSourceData;
        private ImageView ivSelect1;
        private ImageView ivSelect2;
        private ImageView ivSelect3;
        private ImageView ivSelect4;
        private ImageView ivSelect5;

        /**
         * Each id must exist in adapter_practice_test_list with the type it is cast to. A wrong
         * type throws ClassCastException here. A missing id leaves the field null, and the first
         * bind that uses that field throws.
         */
        public ViewHolder(View view) {
            super(view);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            ivQuestion = (ImageView) view.findViewById(R.id.iv_question);
            llOption = (LinearLayout) view.findViewById(R.id.ll_option);
            llOption1 = (LinearLayout) view.findViewById(R.id.ll_option1);
            llOption2 = (LinearLayout) view.findViewById(R.id.ll_option2);
            llOption3 = (LinearLayout) view.findViewById(R.id.ll_option3);
            llOption4 = (LinearLayout) view.findViewById(R.id.ll_option4);
            llOption5 = (LinearLayout) view.findViewById(R.id.ll_option5);
            tvOption1 = (MathView) view.findViewById(R.id.tv_option1);
            tvOption2 = (MathView) view.findViewById(R.id.tv_option2);
            tvOption3 = (MathView) view.findViewById(R.id.tv_option3);
            tvOption4 = (MathView) view.findViewById(R.id.tv_option4);
            tvOption5 = (MathView) view.findViewById(R.id.tv_option5);
            ivOption1 = (ImageView) view.findViewById(R.id.iv_option1);
            ivOption2 = (ImageView) view.findViewById(R.id.iv_option2);
            ivOption3 = (ImageView) view.findViewById(R.id.iv_option3);
            ivOption4 = (ImageView) view.findViewById(R.id.iv_option4);
            ivOption5 = (ImageView) view.findViewById(R.id.iv_option5);
            etAnswer = (EditText) view.findViewById(R.id.et_answer);
            fiExplanation = (FontIcon) view.findViewById(R.id.fi_explanation);
            tvExplanation = (TextView) view.findViewById(R.id.tv_explanation);
            llExplanation = (LinearLayout) view.findViewById(R.id.ll_explanation);
            tvViewExplanation = (TextView) view.findViewById(R.id.tv_view_explanation);
            ivExplanation = (ImageView) view.findViewById(R.id.iv_explanationImage);
            tvQuestionNo = (TextView) view.findViewById(R.id.tv_question_no);
            // The divider is stored as a plain View, since bind only changes its visibility.
            viewDivider = (View) view.findViewById(R.id.view_divider);
            // The MathView that displays the question HTML. Bind sets its default font size and
            // its text.
            tvQuestion1 = (MathView) view.findViewById(R.id.tv_question1);
            tvSourceData = (TextView) view.findViewById(R.id.tv_source_data);
            // ivSelect1 to ivSelect5 show the lettered choice icons. Bind switches each between
            // its blank and fill drawable based on isMyAnswer.
            ivSelect1 = (ImageView) view.findViewById(R.id.iv_select1);
            ivSelect2 = (ImageView) view.findViewById(R.id.iv_select2);
            ivSelect3 = (ImageView) view.findViewById(R.id.iv_select3);
            ivSelect4 = (ImageView) view.findViewById(R.id.iv_select4);
            ivSelect5 = (ImageView) view.findViewById(R.id.iv_select5);
        }
    }
}

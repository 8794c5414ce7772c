package app.fenridex;

public class SlidesBannerAdapter extends com.shizhefei.view.indicator.u52c_2.u528_2 {

  public final SlidesBannerView owner;

  public SlidesBannerAdapter(SlidesBannerView slidesBannerView) {
    this.owner = slidesBannerView;
  }

  @Override
  public int Ϳ() {
    return owner.items.length;
  }

}

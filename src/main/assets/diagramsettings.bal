# Chart settings (diagramm): seen when the chart panel dia (added by the code over it) is hidden.
# Each check box has a hint image; tapping it slides label2 out from under panel1 (the background colour).
label label1 root 20 16 280 32 textsize=20 textcolor=#FF212121 gravity=left|center bold=true
checkbox checkbox1 root 20 60 228 44 textsize=16 textcolor=#FF212121
imageview imageview1 root 262 68 28 28 image=drop27.png
checkbox checkbox2 root 20 110 228 44 textsize=16 textcolor=#FF212121
imageview imageview2 root 262 118 28 28 image=drop27.png
checkbox checkbox3 root 20 160 228 44 textsize=16 textcolor=#FF212121
imageview imageview3 root 262 168 28 28 image=drop27.png
label label2 root 20 210 280 40 textsize=14 textcolor=#FF424242 gravity=left|top visible=false
panel panel1 root 20 210 280 40 color=#FFFAFAFA visible=false

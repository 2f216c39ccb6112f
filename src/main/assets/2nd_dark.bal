# Main screen (main), dark design: portrait 320x480 dip (about 320x390 below the action bar).
# LS_2nd_dark centres panel_hoeheneinheit, panel_sensoren, panel9 and panel11, puts button2 and panel12
# beside their neighbours, customview1 half-way above imageview1, panel2 and panel10 at their parents' centres.
# panel1 is the background; label1 (m) and label3 (ft) under the altitude show the unit in use.
panel panel1 root 0 0 320 600 color=#FF121212
label label1 panel1 112 106 44 22 text=m textsize=14 textcolor=#FFFFFFFF gravity=right|center
panel panel2 panel1 160 106 48 22
label label3 panel2 4 0 44 22 text=ft textsize=14 textcolor=#FFFFFFFF gravity=left|center
# Unit selector: the orange panelmarked slides under panelm or panelft.
panel panel_hoeheneinheit root 100 4 120 36 color=#FF333333
panel panelmarked panel_hoeheneinheit 6 2 52 32 color=#FFFF5722
panel panelm panel_hoeheneinheit 8 2 48 32
label label_einheitm panelm 0 0 48 32 text=m textsize=20 textcolor=#FFFFFFFF gravity=center bold=true
panel panelft panel_hoeheneinheit 64 2 48 32
label label_einheitft panelft 0 0 48 32 text=ft textsize=14 textcolor=#FFFFFFFF gravity=center bold=true
# The altitude.
custom:autotextsizelabel customview1 root 10 40 300 60 textsize=48 textcolor=#FFFFFFFF gravity=center
# GPS found row (button4): hidden until then.
panel panel11 root 90 124 90 20
imageview imageview5 panel11 10 2 16 16 image=ic_gps_fixed_white.png visible=false
label label2 panel11 30 0 60 20 text="GPS fix" textsize=12 textcolor=#FF81C784 gravity=left|center visible=false
panel panel12 root 190 128 12 12 color=#FF81C784 visible=false
# Chart and statistics of the recording.
imageview imageview1 root 100 144 44 44 image=chart.png
imageview imageview2 root 176 144 44 44 image=statistic_white.png
# Altitude source: the selected icon sits in the left slot on the orange marker (sensor first).
panel panel_sensoren root 104 194 112 46
panel panelxx panel_sensoren 0 0 112 46 color=#FF333333
panel panelsensor panelxx 8 4 38 38
panel panelgps panelxx 8 4 38 38
panel panelmarkedsensor panelxx 6 2 42 42 color=#FFFF5722
imageview imageview4 panelxx 12 8 30 30 image=sensorwhite.png
imageview imageview3 panelxx 70 8 30 30 image=ic_gps_fixed_white.png
# Calibration button; panel10 holds the hidden test views.
panel panel9 root 55 246 210 40
panel panel10 panel9 105 0 105 40
button button4 panel10 0 0 50 40 text=GPS visible=false
label sim panel10 55 0 50 40 text=SIM textcolor=#FFFFFFFF visible=false
button button1 panel9 0 0 210 40 text="Calibrate sensor" textsize=14
button button2 panel9 220 0 100 40 visible=false
# Links.
label rate root 10 318 100 24 text="Rate this app" textsize=13 textcolor=#FF64B5F6 gravity=left|center
label mailus root 10 346 100 24 text="Mail us" textsize=13 textcolor=#FF64B5F6 gravity=left|center
# Recording buttons: panel4 records and stops; panel6 (pause) and panel8 (clear) come out while recording.
panel panel8 root 250 314 56 56 color=#FFFF5722 visible=false
imageview imageview70 panel8 12 12 32 32 image=rubbishwhite.png
panel panel6 root 250 314 56 56 color=#FFFF5722 visible=false
imageview imageview60 panel6 12 12 32 32 image=ic_pause_white_48dp.png
panel panel4 root 250 314 56 56 color=#FFFF5722
imageview imageview30 panel4 12 12 32 32 image=record.png
# Tutorial: dims the screen (tapping dp goes on), frames the view it explains and shows its text.
panel overlaypanel root 0 0 -1 -1 color=#99000000 visible=false
panel dp overlaypanel 0 0 -1 -1
panel showpanel root 0 0 60 60 color=#55FFFFFF visible=false
panel tutorialpanel root 25 200 270 80 color=#FF000000 visible=false
label tutorialtext tutorialpanel 0 0 270 80 textsize=15 textcolor=#FFFFFFFF gravity=center
# Calibration (button1): the height typed in sets the sensor's offset.
panel panel_calibration root 0 0 -1 -1 color=#AA000000 visible=false
panel panel13 panel_calibration 20 50 280 200 color=#FF2A2A2A
label labelcalibrationstatus panel13 12 10 256 28 text="Sensor Calibration: OFF" textsize=16 textcolor=#FFFFFFFF gravity=left|center bold=true
edittext edittextcalibrationinput panel13 12 46 256 46 hint="Your height now, in metres" inputtype=decimal textsize=16 textcolor=#FFFFFFFF
button buttonsetcalibration panel13 12 100 256 42 text="Set height"
button buttonresetcalibration panel13 12 148 124 42 text=Reset
button buttoncancelcalibration panel13 144 148 124 42 text=Cancel
